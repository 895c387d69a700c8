/*
 * Abstract base for the states of the manual link step screen. Each subclass fills a
 * LinkStepManualView through updateUI and may override the scan, channel and close hooks. The base
 * class supplies the shared actions: it copies the password and shows a QR code for the displayed
 * URL. It also keeps the last QR dialog so that dismissQrDialog can close it later.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.app.Activity
import android.widget.TextView

import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import app.layout.RtlUtils
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.ws.base.toast.ToastHelper

import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.image.ImageDialog
import com.brivanix.kuaiya.ws.component.view.tipview.TipView

import com.brivanix.kuaiya.ws.component.qrcode.QrCodeEncoder
import lib.common.support.module.feature.stats.EventTracker

abstract class ManualStepStatus {
    /**
     * Holds the dialog from the latest successful showQrCode call. Each call overwrites it, so
     * only the newest dialog can be dismissed. It stays null until the first one is shown.
     */
    private var qrDialog: ImageDialog? = null

    // Uses relative padding where the platform supports it
    protected fun applyTipPadding(extra: Int, tipView: TipView) {
        // Both branches pass the same values. With relative padding, extra goes on the end side,
        // which is the left in RTL layouts. The plain call always puts it on the right.
        if (RtlUtils.isRtlSupported()) {
            tipView.setPaddingRelative(0, ResourceUtil.getDimensionPixelSize(2131099778), extra, 0)
        } else {
            tipView.setPadding(0, ResourceUtil.getDimensionPixelSize(2131099778), extra, 0)
        }
    }

    abstract fun updateUI(view: LinkStepManualView)
    /**
     * These default hooks do nothing, so a state that has no scan or channel action ignores those
     * clicks.
     */
    open fun onScanClick(view: LinkStepManualView) {}
    open fun onChannelClick(activity: BaseActivity, channelTextView: TextView) {}

    /**
     * Copies whatever text the view shows right now. The toast also shows the password text.
     */
    fun copyPassword(passwordTextView: TextView) {
        val password = passwordTextView.text.toString()
        ToastHelper.show(password, 2131558592);
        ClipboardUtils.copy(password)
        EventTracker.onEvent("link_wifip2p_click_password")
    }

    fun showQrCode(activity: Activity, urlTextView: TextView) {
        val net = urlTextView.text.toString()
        // An empty URL returns early, so no dialog appears and no event is logged.
        if (net.isEmpty()) {
            return
        }
        // Error is caught as well as Exception, so a failure while building the bitmap is only
        // printed. qrDialog then keeps its earlier value.
        try {
            val bmp = QrCodeEncoder.encode(net, 0xFF424242.toInt())
            // Each side is half the screen width, so a 1080 px wide screen gives a 540x540 image.
            val qrcodeSize = ScreenUtil.getInstance().screenWidth / 2
            val builder = ImageDialog.Builder(activity).also {
                it.setText(net)
                it.setImage(bmp)
                it.setSize(qrcodeSize, qrcodeSize)
                it.setMiddleButton(2131558511, DialogButtonStyle.PRESS_BLUE, null)
            }
            qrDialog = builder.showDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        // Logged for every non-empty URL, even when building the dialog failed.
        EventTracker.onEvent("link_make_peer_scan")
    }

    open fun showCloseDialog(activity: BaseActivity) {

    }

    fun dismissQrDialog() {
        qrDialog?.dismiss()
    }
}
