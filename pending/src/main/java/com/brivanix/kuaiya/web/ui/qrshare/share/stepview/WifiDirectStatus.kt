/*
 * Fills the QR share step view for Wi-Fi Direct mode. It shows the network name and a 2G/5G band
 * label, and shows the password row only when a password exists. It then hides the QR image and
 * shows a progress wheel while the access URL is fetched off the main thread. When the fetch
 * returns, the base class's buildUrl adds the share token to the URL, which is shown as text and
 * encoded into the QR image, and the wheel is hidden. onChannelClick reads the band back from the
 * label text, so it relies on setUI having set that label.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.setting.link.LinkSettingActivity
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer
import lib.core.base.common.util.wifi.WifiDirectManager
import lib.core.base.common.sdk.setting.config.manager.WsSdkSettingManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WifiDirectStatus : StepStatus() {
    override fun onChannelClick(activity: BaseActivity, textview_channel: TextView) {
        // Any label text other than the 5G string, including the 2G string, gives false.
        val is5g = textview_channel.text.toString() == activity.getString(R.string.qr_channel_5g)
        LinkSettingActivity.showLinkDialog(activity, is5g)
    }

    override fun setUI(stepView: QrStepView) {
        // View writes run on the main dispatcher; the coroutine suspends at withContext, so setUI
        // returns before the URL and QR code appear.
        GlobalScope.launch(Dispatchers.Main) {
            stepView.findViewById<TextView>(R.id.textview_step1).setText(R.string.qrcode_guide1)
            stepView.findViewById<TextView>(R.id.textview_network).text = WifiDirectManager.getInstance().getNetworkName()
            stepView.findViewById<TextView>(R.id.textview_channel).visibility = TextView.VISIBLE
            stepView.findViewById<TextView>(R.id.textview_channel).setText(if (WsSdkSettingManager.getInstance().isWifiDirect5g()) R.string.qr_channel_5g else R.string.qr_channel_2g)

            val password: CharSequence? = WifiDirectManager.getInstance().getPassword()
            // A null or empty password hides the whole password row rather than showing a blank
            // value.
            if (password.isNullOrEmpty()) {
                stepView.findViewById<LinearLayout>(R.id.layout_password).visibility = LinearLayout.GONE
            } else {
                stepView.findViewById<LinearLayout>(R.id.layout_password).visibility = LinearLayout.VISIBLE
                stepView.findViewById<TextView>(R.id.textview_password).text = password
            }
            stepView.findViewById<TextView>(R.id.textview_step2).setText(R.string.qrcode_guide2)
            // The URL text is cleared and the QR image kept INVISIBLE, so it still holds its
            // layout space until the fetch completes.
            stepView.findViewById<TextView>(R.id.textview_url).text = ""
            stepView.findViewById<ImageView>(R.id.imageview_qrcode).visibility = ImageView.INVISIBLE
            stepView.findViewById<ProgressWheel>(R.id.progresswheel).visibility = View.VISIBLE
            //update accessUrl
            val url = withContext(Dispatchers.IO) {
                // The lookup runs on the IO dispatcher, and the coroutine resumes on Main with its
                // result.
                HttpServer.getAccessUrl()
            }
            val shareUrl = buildUrl(url)
            stepView.findViewById<TextView>(R.id.textview_url).text = shareUrl
            stepView.findViewById<ImageView>(R.id.imageview_qrcode).also {
                // showQrCode makes the image visible only if encoding succeeds; otherwise the
                // image stays invisible while the wheel is still hidden below.
                showQrCode(shareUrl, it)
            }
            stepView.findViewById<ProgressWheel>(R.id.progresswheel).visibility = View.GONE
        }
    }
}
