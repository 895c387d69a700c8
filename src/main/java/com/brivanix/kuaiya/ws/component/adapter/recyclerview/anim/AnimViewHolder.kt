/*
 * Animates a selectable row between its normal look and its select-mode look. When select mode
 * starts, the back view slides in from the start edge and the front view slides toward the end
 * edge, and leaving select mode reverses both. bindSelection checks the back view's visibility and
 * the entering and exiting flags to choose between animating and binding at once, so a row that is
 * rebound while already shown skips the animation. On exit, the base bind is delayed by
 * hideDuration so that it runs after the back view has slid out.
 */
package com.brivanix.kuaiya.ws.component.adapter.recyclerview.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import app.layout.RtlUtils
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder

abstract class AnimViewHolder<T>(itemView: View) : SelectableViewHolder<T>(itemView) {
    /**
     * May return null, and the visibility changes on the back view are then skipped.
     */
    abstract fun getBackView(): View?
    abstract fun getFrontView(): View
    /**
     * The translationX distance that both views travel, with its sign flipped for right-to-left
     * layouts.
     */
    abstract fun getSwipeDistance(): Float
    private val mIsRtl: Boolean by lazy { RtlUtils.isRtl() }
    /**
     * Resting translationX for the front view and for the shown back view; this class keeps both
     * at 0f.
     */
    private var shownOffset = 0f
    private var hiddenOffset = 0f

    // Set while the back view slides in and the front view slides out.
    private var entering = false

    // Set while the back view slides out; the bind is delayed until it is done.
    protected var exiting = false

    protected val showDuration = 200L

    protected val hideDuration = 180L

    override fun bindSelection(item: T) {
        if (isSelectMode()) {
            exiting = false
            super.bindSelection(item)
            // The back view is already visible or still sliding in, as on a rebind during the
            // animation, so the final state is shown at once instead of starting another
            // animation.
            if (getBackView()?.visibility == View.VISIBLE || entering) {
                entering = false
                getBackView()?.visibility = View.VISIBLE
                showSelectedIcon()
            } else {
                entering = true
                slideBackIn()
                slideFrontOut()
            }
        } else {
            entering = false
            // Checking exiting stops a second bind during the slide-out from starting the
            // slide-out again.
            if (getBackView()?.visibility == View.VISIBLE && !exiting) {
                exiting = true
                slideBackOut()
                slideFrontIn()
                // The delay equals slideBackOut's duration, so the base bind runs once the back
                // view has finished sliding away.
                Handler().postDelayed({
                    bindSuper(item)
                }, hideDuration)
            } else {
                exiting = false
                super.bindSelection(item)
                onHidden()
            }
        }
    }

    open fun slideFrontOut() {
        // With a swipe distance of 48, a left-to-right layout moves the front view from 0 to 48
        // and a right-to-left layout from 0 to -48; entering is cleared when the animation ends.
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(getFrontView(), "translationX", shownOffset,
            if (mIsRtl) -getSwipeDistance() else getSwipeDistance())
        animator.duration = showDuration
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                entering = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    open fun slideFrontIn() {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(getFrontView(), "translationX",
            if (mIsRtl) -getSwipeDistance() else getSwipeDistance(), shownOffset)
        animator.duration = hideDuration
        animator.start()
    }

    open fun slideBackIn() {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(getBackView(), "translationX",
            if (mIsRtl) getSwipeDistance() else -getSwipeDistance(), hiddenOffset)
        animator.duration = showDuration
        getBackView()?.visibility = View.VISIBLE
        animator.start()
    }

    open fun slideBackOut() {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(getBackView(), "translationX", hiddenOffset,
            if (mIsRtl) getSwipeDistance() else -getSwipeDistance())
        animator.duration = hideDuration
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Hides the back view and clears exiting, so a later bind outside select mode takes
            // the immediate path.
            override fun onAnimationEnd(animation: Animator) {
                getBackView()?.visibility = View.GONE
                exiting = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Hook called when a bind finds the back view already shown; it does nothing by default.
     */
    open fun showSelectedIcon() {

    }

    /**
     * Hook called after an immediate bind outside select mode; it does nothing by default.
     */
    open fun onHidden() {

    }

    /**
     * Lets the delayed lambda reach the base class's bindSelection rather than this override.
     */
    private fun bindSuper(item: T) = super.bindSelection(item)
}
