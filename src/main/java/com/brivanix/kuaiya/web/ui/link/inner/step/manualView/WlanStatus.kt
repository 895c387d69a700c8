/*
 * State for sharing over an existing WLAN. updateUI first goes through OpenGpsHelper, and only the
 * callback it receives fills the view. It shows the WLAN name and the server URL, hides the
 * password and channel rows, and shows the scan button. A scan click hands off to the view's
 * requestScan.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brivanix.kuaiya.ws.base.anim.FabAnimator
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import com.brivanix.kuaiya.ws.base.network.NetworkUtils

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import com.brivanix.kuaiya.ws.component.view.tipview.TipView
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer

import lib.common.support.module.feature.stats.EventTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WlanStatus : ManualStepStatus() {

    override fun onScanClick(view: LinkStepManualView) {
        view.requestScan()
        EventTracker.onEvent("link_wlan_click_scan")
    }

    override fun updateUI(view: LinkStepManualView) {
        // The view's context must be a BaseActivity, or this cast throws. Nothing below runs
        // unless the helper invokes the lambda.
        OpenGpsHelper.checkAndOpenGps(view.context as BaseActivity, true) {
            GlobalScope.launch(Dispatchers.Main) {
                view.findViewById<TipView>(R.id.tipview_link).also {
                    applyTipPadding(ScreenUtil.dpToPx(64), it)
                }

                // Here the close button is hidden and the scan button is shown, the reverse of the
                // Wi-Fi Direct state.
                view.findViewById<Fab>(R.id.fab_close).also {
                    it.setVisibility(View.GONE)
                }

                view.findViewById<Fab>(R.id.fab_scan).also {
                    FabAnimator.show(it)
                }

                view.findViewById<TextView>(R.id.textview_step1).setText(2131558991);

                view.findViewById<TextView>(R.id.textview_network).also {
                    // The WLAN name is read on Dispatchers.Default while the coroutine suspends.
                    // Views changed above are already updated, and the ones below wait for this
                    // lookup.
                    it.setText(withContext(Dispatchers.Default) { NetworkUtils.getWlanName() })
                }

                // A WLAN connection has no password or channel for this screen to show.
                view.findViewById<LinearLayout>(R.id.layout_password).setVisibility(View.GONE);

                view.findViewById<TextView>(R.id.textview_channel).setVisibility(View.GONE);

                view.findViewById<TextView>(R.id.textview_step2).setText(2131558992);

                view.findViewById<TextView>(R.id.textview_url).also {
                    // The URL lookup follows the same off-main pattern, so it runs only after the
                    // name lookup has returned.
                    it.setText(withContext(Dispatchers.Default) { HttpServer.getServerUrl() })
                }

                // The progress wheel disappears only after both background lookups finish.
                view.findViewById<ProgressWheel>(R.id.progresswheel).also {
                    it.setVisibility(View.GONE)
                }
            }
        }
    }
}
