/*
 * A ScrollView that takes over a drag only when it moves mostly vertically and farther than the
 * touch slop. This leaves horizontal swipes to its children. The down position is stored on
 * ACTION_DOWN, and each later move is measured from it.
 */
package com.brivanix.kuaiya.ws.component.view.verticalScrollView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ScrollView

import kotlin.math.abs

class VerticalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private var mDownX: Float = 0.toFloat()
    private var mDownY: Float = 0.toFloat()
    private val mTouchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop


    // On move, intercept only when the gesture is more vertical than horizontal
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        if (ev != null) {
            when(ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    mDownX = ev.x
                    mDownY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example with slop 8: a move of dx 5, dy 20 is intercepted. A move of dx 30,
                    // dy 20 is not. Either way, super is skipped for moves.
                    val moveX = abs(mDownX - ev.x)
                    val moveY = abs(mDownY - ev.y)
                    return moveY > mTouchSlop && moveY > moveX
                }
            }
        }

        // DOWN and the other actions still go to ScrollView, so its own drag state stays current.
        return super.onInterceptTouchEvent(ev)
    }
}
