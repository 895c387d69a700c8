/*
 * Shows a large bold countdown of 3, 2, 1 on the main thread, scaling each digit up for one
 * second, then tells ControlViewManager the countdown finished and runs the caller's callback. The
 * coroutine Job is kept so that stopCountDown can cancel it; a cancel during a delay ends the
 * coroutine before either finish step runs.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.countdown

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CountDownView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1) :
    TextView(context, attributeSet, defStyleAttr) {

    /**
     * Job of the latest countdown; it is null until startCountDown is first called and is replaced
     * on each later call.
     */
    private var mJob: kotlinx.coroutines.Job? = null

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100f)
        setTextColor(ResourceUtil.getColor(2131034186))
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        setBackgroundColor(ResourceUtil.getColor(2131034523))
        gravity = Gravity.CENTER
    }

    /**
     * Both axes scale from 1x to 2x over 1000 ms, which matches the one-second delay per number,
     * so each digit grows for as long as it is shown.
     */
    private fun animNum() {
        ObjectAnimator.ofFloat(this, "scaleX", 1f, 2f).setDuration(1000).start()
        ObjectAnimator.ofFloat(this, "scaleY", 1f, 2f).setDuration(1000).start()
    }

    fun startCountDown(finish: () -> Unit) {
        mJob = GlobalScope.launch(Dispatchers.Main) {
            for (i in 3 downTo 1) {
                if (isActive) {
                    text = i.toString()
                    animNum()
                    delay(1000)
                }
            }
            ControlViewManager.onCountDownFinish()
            finish()
        }
    }

    fun stopCountDown() {
        mJob?.cancel()
    }

}
