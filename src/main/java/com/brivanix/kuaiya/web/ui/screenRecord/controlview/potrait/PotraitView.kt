/*
 * Shows a small floating camera-preview window that the user can drag around the screen. The view
 * inflates a layout holding a SurfaceView. It sizes that surface to a quarter of the screen width,
 * with a height that follows the camera's aspect ratio, and on attach moves its window to the
 * bottom-left. Touch moves shift the window's WindowManager offsets by the finger's travel, so the
 * view must be added through a WindowManager with WindowManager.LayoutParams.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.brivanix.kuaiya.web.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.base.core.common.kit.system.PackageHelper
import com.brivanix.kuaiya.web.util.ui.ScreenUtil

class PotraitView : FrameLayout {

    /**
     * Last raw screen coordinates of the finger. They are updated on every down and move event, so
     * each move applies only the travel since the previous event.
     */
    private var mLastX = -1f
    private var mLastY = -1f

    private val mWindowManager by lazy {
        PackageHelper.getWindowManager(context.applicationContext)
    }
    /**
     * Fixed preview width: a screen 1080 px wide gives 270 px.
     */
    private val mWidth = (ScreenUtil.getInstance().screenWidth / 4.0f).toInt()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.web_screen_record_potrait_view, this)
        setBackgroundResource(R.drawable.web_scrreen_record_control_bg)
        updateSurfaceViewRatio(ScreenUtil.getInstance().screenWidth, ScreenUtil.getInstance().screenHeight)
    }

    fun getSurfaceView() : SurfaceView {
        return findViewById(R.id.surfaceview)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // place the window at the left edge, with the preview touching the bottom of the screen
        val layoutParams = layoutParams as WindowManager.LayoutParams
        layoutParams.x = 0
        layoutParams.y = ScreenUtil.getInstance().screenHeight - findViewById<SurfaceView>(R.id.surfaceview).layoutParams.height
        mWindowManager.updateViewLayout(this, layoutParams)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw coordinates are relative to the screen, so they stay valid while the window
                // itself moves under the finger.
                mLastX = event.rawX
                mLastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.rawX
                val y = event.rawY
                val deltaX = x - mLastX
                val deltaY = y - mLastY
                val layoutParams = layoutParams as WindowManager.LayoutParams
                // Example: rawX going from 100 to 130 adds 30 px to the window's x offset.
                layoutParams.x += deltaX.toInt()
                layoutParams.y += deltaY.toInt()
                mWindowManager.updateViewLayout(this, layoutParams)
                mLastX = x
                mLastY = y
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun updateSurfaceViewRatio(width : Int, height : Int) {

        // Launched on the main dispatcher so the layout change runs on the main thread, whichever
        // thread calls this method.
        GlobalScope.launch(Dispatchers.Main) {
            val surfaceview = findViewById<SurfaceView>(R.id.surfaceview)

            val lp : LayoutParams = surfaceview.layoutParams as LayoutParams
            lp.width = mWidth
            // Height keeps the given width/height ratio: for a 1080×1920 input and mWidth 270, 270
            // / 0.5625 gives 480 px.
            lp.height = (mWidth / (width.toFloat() / height.toFloat())).toInt()
            val margin = ScreenUtil.dpToPx(3)

            lp.setMargins(margin, margin, margin, margin)
            surfaceview.layoutParams = lp
        }
    }
}
