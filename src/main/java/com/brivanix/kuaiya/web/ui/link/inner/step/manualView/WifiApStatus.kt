package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.Manifest
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brivanix.kuaiya.ws.base.anim.FabAnimator
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import com.brivanix.kuaiya.ws.base.network.HotspotUtils
import com.brivanix.kuaiya.ws.base.toast.ToastHelper
import app.layout.RtlUtils

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import com.brivanix.kuaiya.ws.component.view.tipview.TipView
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager

import lib.common.support.module.feature.stats.EventTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hotspot variant: shows the close button, hides scan, and fills in the hotspot name, password and
 * the server address on the hotspot network.
 */
class WifiApStatus : ManualStepStatus() {

    override fun showCloseDialog(activity: BaseActivity) {
        // While the network is switching, closing is refused with a toast.
        if (LinkManager.getInstance().isSwitchingNetwork()) {
            ToastHelper.show(R.string.link_switch_network_tip)
            return
        }
        // From Oreo on the hotspot can only be closed in the system settings.
        if (RtlUtils.isOreoOrAbove()) {
            HotspotUtils.openHotspotSettings(activity)
            return
        }
        MessageDialog.Builder(activity).apply {
            setTitle(R.string.comm_tip)
            setMessageRes(R.string.link_stop_hotspot)
            setLeftButton(R.string.comm_cancel, null)
            setRightButton(R.string.comm_sure, DialogButtonStyle.RED, View.OnClickListener {
                activity.requestPermission(Manifest.permission.WRITE_SETTINGS, R.string.permission_explain_wifiap_close, object : PermissionCallback {
                    override fun onGranted(vararg permissions: String) {
                        GlobalScope.launch(Dispatchers.Default) { HotspotUtils.closeHotspot() }
                    }

                    override fun onDenied(vararg permissions: String) {}
                })
                EventTracker.onEvent("link_hotspot_close")
            })
        }.showDialog()
    }

    override fun updateUI(view: LinkStepManualView) {
        GlobalScope.launch(Dispatchers.Main) {
            view.findViewById<TipView>(R.id.tipview_link).also {
                applyTipPadding(ScreenUtil.dpToPx(44), it)
            }

            view.findViewById<Fab>(R.id.fab_close).also {
                it.setVisibility(View.VISIBLE)
            }

            view.findViewById<Fab>(R.id.fab_scan).also {
                FabAnimator.hide(it)
            }

            view.findViewById<TextView>(R.id.textview_step1).setText(R.string.linkstep_wifiap_step1)

            view.findViewById<TextView>(R.id.textview_channel).setVisibility(View.GONE)

            // Name and password are read off the main thread.
            val ssid = withContext(Dispatchers.Default) { HotspotUtils.getHotspotSsid(view.context) }
            val password = withContext(Dispatchers.Default) { HotspotUtils.getHotspotPassword(view.context) }

            view.findViewById<TextView>(R.id.textview_network).text = ssid

            // The password row is hidden when there is no password to show
            if (password.isNullOrEmpty()) {
                view.findViewById<LinearLayout>(R.id.layout_password).setVisibility(View.GONE)
            } else {
                view.findViewById<TextView>(R.id.textview_password).text = password
                view.findViewById<LinearLayout>(R.id.layout_password).setVisibility(View.VISIBLE)
            }

            view.findViewById<TextView>(R.id.textview_step2).setText(R.string.linkstep_wifiap_step2)

            view.findViewById<TextView>(R.id.textview_url).also {
                it.text = withContext(Dispatchers.Default) { HttpServer.getHotspotUrl() }
            }

            view.findViewById<ProgressWheel>(R.id.progresswheel).also {
                it.setVisibility(View.GONE)
            }
        }
    }
}
