/*
 * State for a Wi-Fi Direct group that this device hosts. updateUI shows the group's network name,
 * the configured band, the password and the Wi-Fi URL. It shows the close button and hides the
 * scan button. showCloseDialog asks for confirmation, and CloseListener then removes the group. A
 * click on the channel label opens the link settings dialog, telling it whether the 5G label is
 * the one shown.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.net.wifi.p2p.WifiP2pManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brivanix.kuaiya.ws.base.anim.FabAnimator
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import lib.shared.ws.core.util.network.WifiDirectManager

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.setting.link.LinkSettingActivity
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import com.brivanix.kuaiya.ws.component.view.tipview.TipView
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer

import lib.common.support.module.feature.stats.EventTracker
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WifiDirectStatus : ManualStepStatus() {

    /**
     * Only the right button has an action, CloseListener, so the left button adds no behaviour
     * here.
     */
    override fun showCloseDialog(activity: BaseActivity) {
        MessageDialog.Builder(activity).apply {
            setTitle(2131558685)
            setMessageRes(2131558722)
            setLeftButton(2131558511, null)
            setRightButton(2131558680, DialogButtonStyle.RED, CloseListener)
        }.showDialog()
    }

    override fun updateUI(view: LinkStepManualView) {
        // Running on Dispatchers.Main keeps every view change on the UI thread. Because it uses
        // GlobalScope, the coroutine is not cancelled when the view goes away.
        GlobalScope.launch(Dispatchers.Main) {
            view.findViewById<TipView>(R.id.tipview_link).also {
                // The end padding is 44dp, smaller than the 64dp that WlanStatus uses.
                applyTipPadding(ScreenUtil.dpToPx(44), it)
            }

            // In this state the group can be closed but not scanned. WlanStatus does the reverse.
            view.findViewById<Fab>(R.id.fab_close).also {
                it.setVisibility(View.VISIBLE)
            }

            view.findViewById<Fab>(R.id.fab_scan).also {
                FabAnimator.hide(it)
            }


            view.findViewById<TextView>(R.id.textview_step1).setText(2131558989);

            view.findViewById<TextView>(R.id.textview_network).also {
                it.text = WifiDirectManager.getInstance().getNetworkName()
            }

            view.findViewById<TextView>(R.id.textview_channel).also {
                // The label follows the stored setting, not a check of the band the group actually
                // uses.
                it.setText(if (SettingManager.INSTANCE.isWifiDirect5g) 2131559006 else 2131559005);
                it.setVisibility(View.VISIBLE);
            }

            // The password row is hidden when there is no password to show
            WifiDirectManager.getInstance().getPassword()?.takeIf { it.isNotEmpty() }?.let { password ->
                view.findViewById<TextView>(R.id.textview_password).also {
                    it.text = password
                }
                view.findViewById<LinearLayout>(R.id.layout_password).setVisibility(View.VISIBLE);
            } ?: run {
                view.findViewById<LinearLayout>(R.id.layout_password).setVisibility(View.GONE);
            }

            view.findViewById<TextView>(R.id.textview_step2).setText(2131558990);

            view.findViewById<TextView>(R.id.textview_url).also {
                // This uses getWifiUrl, while WlanStatus uses getServerUrl.
                it.text = HttpServer.getWifiUrl()
            }

            view.findViewById<ProgressWheel>(R.id.progresswheel).also {
                it.setVisibility(View.GONE)
            }
        }
    }

    override fun onChannelClick(activity: BaseActivity, channelTextView: TextView) {
        // The flag is true only when the label text equals the string that updateUI sets when
        // isWifiDirect5g is on. If the label was never filled, the flag is false.
        LinkSettingActivity.showLinkDialog(activity, channelTextView.text.toString() == activity.getString(2131559006))
        EventTracker.onEvent("link_wifip2p_click_channel")
    }

    /**
     * A stateless singleton, so every close dialog shares the same instance.
     */
    private object CloseListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The cast picks the overload that takes an ActionListener. Passing null means the
            // result of the removal is not observed here.
            WifiDirectManager.getInstance().removeGroup(null as WifiP2pManager.ActionListener?);
            EventTracker.onEvent("link_wifip2p_close")
        }
    }
}
