/*
 * Base for the QR step view modes: each subclass fills the view in setUI and shares showQrCode and
 * buildUrl for the share link, while a password click copies the shown text.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.widget.ImageView
import android.widget.TextView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.web.ui.qrshare.share.QrStepView
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareState
import com.brivanix.kuaiya.ws.base.toast.ToastHelper
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeEncoder

abstract class StepStatus {
    protected fun showQrCode(url: String, imageview_qrcode: ImageView) {
        // When encode returns null, the image and its visibility are left unchanged.
        QrCodeEncoder.encode(url, 0xFF424242.toInt(), 160, 160)?.let {
            imageview_qrcode.setImageBitmap(it)
            imageview_qrcode.visibility = ImageView.VISIBLE
        }
    }

    protected fun buildUrl(url: String): String {
        // With base B and token T the result is B/qrT; no separator is inserted before the token.
        return url + "/qr" + QrShareState.token;
    }

    abstract fun setUI(stepView: QrStepView);

    /**
     * just for wifidirect, no click on other status
     */
    open fun onChannelClick(activity: BaseActivity, textview_channel: TextView) {}

    fun onPasswordClick(textview_password: TextView) {
        // Copies whatever text the view currently shows.
        copyPassword(textview_password.text.toString())
    }

    protected fun copyPassword(password: String) {
        // Shows the password in a toast with the copy action string, then puts it on the
        // clipboard.
        ToastHelper.show(password, R.string.action_copy)
        ClipboardUtils.copy(password)
    }
}
