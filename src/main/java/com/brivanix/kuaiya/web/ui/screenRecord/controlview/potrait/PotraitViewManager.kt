/*
 * Owns the single floating preview window. addView creates a PotraitView, adds it as an overlay
 * and opens the camera into its SurfaceView; removeView detaches it and closes the camera. The
 * currentView field links these steps, so a second addView while one exists does nothing. The
 * camera callback resizes the view once the preview size is known.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait

import android.app.Application
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.kuaiya.web.manager.DmCameraManager
import lib.base.core.common.kit.system.PackageHelper
import app.layout.RtlUtils

object PotraitViewManager {

    private fun createLayoutParams(): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on; older releases take the
        // system-error type.
        params.type = if (RtlUtils.isOreoOrAbove()) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.format = PixelFormat.TRANSLUCENT
        // Not focusable, so key input stays with the app underneath; not touch-modal, so touches
        // outside the small window reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        // Top-start gravity makes x and y plain offsets from the top-left corner, which
        // PotraitView's positioning and drag math add to directly.
        params.gravity = Gravity.TOP or Gravity.START
        return params
    }

    private fun openCamera() {
        val cameraHelper = DmCameraManager.getInstance()
        cameraHelper.reset()
        // Needs currentView set, which addView does before calling this.
        cameraHelper.setPreviewSurface(currentView!!.getSurfaceView())
        cameraHelper.setPreviewSizeType(6)
        cameraHelper.setUseDefaultPreviewFps(true)
        cameraHelper.openCamera { success ->
            if (success) {
                // The shorter side becomes the width and the longer side the height, so a
                // 1920×1080 preview passes 1080×1920 and the view is sized as a portrait frame.
                var width = if (cameraHelper.previewWidth > cameraHelper.previewHeight) {
                    cameraHelper.previewHeight
                } else {
                    cameraHelper.previewWidth
                }
                var height = if (cameraHelper.previewWidth > cameraHelper.previewHeight) {
                    cameraHelper.previewWidth
                } else {
                    cameraHelper.previewHeight
                }

                currentView?.updateSurfaceViewRatio(width, height)

                // The picture only shows; no frames are taken from it.
                cameraHelper.startPreview(null)
            }

        }
    }

    /**
     * Non-null from addView until removeView detaches it.
     */
    private var currentView: PotraitView? = null

    fun addView(){
        // Stops a second overlay window from being added while one is already tracked.
        if (null != currentView) {
            return
        }

        val context: Application = ActivityTracker.getContext()
        val view = PotraitView(context)
        PackageHelper.getWindowManager(ActivityTracker.getContext()).addView(view, createLayoutParams())
        currentView = view
        openCamera()
    }

    fun isShowing(): Boolean {
        return currentView?.parent != null
    }

    fun removeView() {
        val view = currentView

        // Only an attached view is removed; otherwise currentView and the camera are left as they
        // are.
        if (null != view && view.parent != null) {
            PackageHelper.getWindowManager(ActivityTracker.getContext()).removeView(view)
            currentView = null
            DmCameraManager.getInstance().closeCamera()
        }
    }


}
