/*
 * Shares over a Wi-Fi Direct group. Opening first calls setEnabled(false) if the hotspot is on,
 * then shows the tip and creates a group unless one is already connected. Closing removes the
 * group.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import android.content.Context
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import wslib.base.common.core.sdk.setting.data.manager.WsSdkSettingManager
import wslib.base.common.core.util.wifi.WifiDirectManager

class WifiDirectStatus : EmptyStatus {

    override fun getHintResId() = 2131558720

    override fun getTitleResId() = 2131559089

    override fun getIconResId() = 2131165631

    override fun openNetwork(activity: BaseActivity, auto: Boolean) {
        // This runs before the connection check, so it happens even when a group already exists.
        if (WifiApManager.isEnabled) {
            WifiDirectManager.getInstance().setEnabled(false)
        }
        // Both branches show the tip; only the disconnected branch creates a group, using
        // WsSdkSettingManager's 5 GHz setting.
        if (WifiDirectManager.getInstance().isConnected) {
            showWifiDirectHint(activity)
        } else {
            showWifiDirectHint(activity)
            WifiDirectManager.getInstance().createGroup(null, WsSdkSettingManager.getInstance().isWifiDirect5g)
        }
    }

    private fun showWifiDirectHint(activity: BaseActivity) {
        activity.showTip(2131558721, true)
    }

    override fun closeNetwork(context: Context) {
        WifiDirectManager.getInstance().removeGroup(null)
    }

}
