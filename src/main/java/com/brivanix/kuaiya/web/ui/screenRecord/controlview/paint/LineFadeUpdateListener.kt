/*
 * Drives a line's fade one frame at a time by copying the animator's current Int into the line's
 * alpha and redrawing the view.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.paint

import android.animation.ValueAnimator

internal class LineFadeUpdateListener(private val line: PaintView.Line, private val view: PaintView) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        line.alpha = animation.animatedValue as Int
        view.invalidate()
    }
}
