package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import android.content.Context
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager
import lib.shared.ws.core.util.network.WifiDirectManager
import com.brivanix.kuaiya.ws.base.network.HotspotUtils

class WifiDirectStatus : EmptyStatus {

    override fun getHintResId() = 2131558720

    override fun getTitleResId() = 2131559089

    override fun getIconResId() = 2131165631

    /**
     * auto is ignored. If the hotspot is enabled, it is switched off first.
     */
    override fun openNetwork(activity: BaseActivity, auto: Boolean) {
        if (WifiApManager.isEnabled) {
            HotspotUtils.closeHotspot()
        }
        // The hint shows either way. A group is created only when not connected, passing the
        // isWifiDirect5g setting.
        if (WifiDirectManager.getInstance().isEnabled()) {
            showWifiDirectHint(activity)
        } else {
            showWifiDirectHint(activity)
            WifiDirectManager.getInstance().createGroup(null, SettingManager.INSTANCE.isWifiDirect5g)
        }
    }

    private fun showWifiDirectHint(activity: BaseActivity) {
        activity.showTip(2131558721, true)
    }

    override fun closeNetwork(context: Context) {
        WifiDirectManager.getInstance().removeGroup(null)
    }

}
