package com.brivanix.kuaiya.web.ui.screenRecord.controlview

import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.countdown.CountDownView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.paint.PaintView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait.PotraitViewManager
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import lib.base.core.common.kit.system.PackageHelper
import app.layout.RtlUtils

/**
 * The overlay windows of screen recording: the floating control bar, the full-screen countdown
 * before a recording starts and the full-screen paint layer. At most one of each is shown.
 */
object ControlViewManager {

    private var mControlView: ControlView? = null
    private var mPaintView: PaintView? = null
    private var mCountDownView: CountDownView? = null
    private var mListener: ControlViewListener? = null

    private val mWindowManager: WindowManager
        get() = PackageHelper.getWindowManager(ActivityTracker.getContext())

    private fun createLayoutParams(fullScreen: Boolean): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        params.type = if (RtlUtils.isOreoOrAbove()) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }
        params.format = PixelFormat.TRANSLUCENT
        params.gravity = Gravity.TOP or Gravity.START
        if (fullScreen) {
            // The countdown and paint layers take every touch while they show.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        } else {
            // The bar starts expanded (full width) at the top; touches outside it reach the apps
            // below.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        }
        return params
    }

    /**
     * The listener replaces any earlier one, so the page that shows now hears the bar's changes.
     */
    fun setListener(listener: ControlViewListener?) {
        mListener = listener
    }

    fun isShowing(): Boolean {
        return mControlView?.parent != null
    }

    /**
     * Shows the control bar in its idle state. Does nothing while it is already showing.
     */
    fun show() {
        if (isShowing()) {
            return
        }
        val view = ControlView(ActivityTracker.getContext())
        mWindowManager.addView(view, createLayoutParams(false))
        mControlView = view
        mListener?.onShow()
    }

    /**
     * Removes the bar and the layers that belong to it (countdown, paint, portrait camera).
     */
    fun dismiss() {
        hidePaintView()
        removeCountDownView()
        PotraitViewManager.removeView()
        val view = mControlView ?: return
        mControlView = null
        if (view.parent != null) {
            mWindowManager.removeView(view)
        }
        mListener?.onDismiss()
    }

    fun showControlView() {
        mControlView?.visibility = View.VISIBLE
    }

    fun hideControlView() {
        mControlView?.visibility = View.GONE
    }

    /**
     * Covers the screen with the paint layer and hides the bar; the layer's own button brings the
     * bar back.
     */
    fun showPaintView() {
        if (mPaintView != null) {
            return
        }
        val view = PaintView(ActivityTracker.getContext())
        mWindowManager.addView(view, createLayoutParams(true))
        mPaintView = view
        hideControlView()
    }

    fun hidePaintView() {
        val view = mPaintView ?: return
        mPaintView = null
        if (view.parent != null) {
            mWindowManager.removeView(view)
        }
    }

    /**
     * Hides the bar and counts 3, 2, 1 over the screen; finish runs when the count ends (not when
     * the bar is dismissed meanwhile).
     */
    fun startCountDown(finish: () -> Unit) {
        if (mCountDownView != null) {
            return
        }
        val view = CountDownView(ActivityTracker.getContext())
        mWindowManager.addView(view, createLayoutParams(true))
        mCountDownView = view
        hideControlView()
        view.startCountDown(finish)
    }

    /**
     * Called by the countdown when it has reached its end: the countdown goes away and the bar
     * comes back.
     */
    fun onCountDownFinish() {
        removeCountDownView()
        showControlView()
    }

    private fun removeCountDownView() {
        val view = mCountDownView ?: return
        mCountDownView = null
        view.stopCountDown()
        if (view.parent != null) {
            mWindowManager.removeView(view)
        }
    }
}
