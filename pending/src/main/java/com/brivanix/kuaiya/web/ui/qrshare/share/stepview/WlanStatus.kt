/*
 * Fills the same QR step view for WLAN mode, synchronously on the calling thread. The channel
 * label and password row are hidden, and the server URL is read directly, passed through buildUrl,
 * shown and encoded. Because views are written directly, callers must be on the main thread.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer
import lib.core.base.common.util.wifi.WlanHelper

class WlanStatus : StepStatus() {
    override fun setUI(stepView: QrStepView) {
        // The image is hidden first, and showQrCode reveals it only when encoding succeeds.
        stepView.findViewById<ImageView>(R.id.imageview_qrcode).visibility = ImageView.INVISIBLE
        stepView.findViewById<TextView>(R.id.textview_step1).setText(R.string.qrcode_wlan_guide1)
        stepView.findViewById<TextView>(R.id.textview_network).text = WlanHelper.getNetworkName()
        stepView.findViewById<TextView>(R.id.textview_channel).visibility = TextView.GONE

        stepView.findViewById<LinearLayout>(R.id.layout_password).visibility = LinearLayout.GONE
        stepView.findViewById<TextView>(R.id.textview_step2).setText(R.string.qrcode_wlan_guide2)
        //update serverUrl
        val serverUrl = HttpServer.getWLANServerUrl()
        val shareUrl = buildUrl(serverUrl)
        stepView.findViewById<TextView>(R.id.textview_url).text = shareUrl
        stepView.findViewById<ImageView>(R.id.imageview_qrcode).also {
            showQrCode(shareUrl, it)
        }
        // The wheel is hidden unconditionally; there is no loading phase because the URL is read
        // without suspending.
        stepView.findViewById<ProgressWheel>(R.id.progresswheel).visibility = View.GONE
    }
}
