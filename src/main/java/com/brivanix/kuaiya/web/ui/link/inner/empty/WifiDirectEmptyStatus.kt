/*
 * Supplies empty-view content for the Wi-Fi Direct case, with fixed icon, title, hint and action
 * resource ids. Its action turns off a running hotspot, shows a progress dialog through the
 * activity, and asks WifiDirectManager to create a group only when it reports not enabled.
 * hasWifiPermission is never read.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import lib.shared.ws.core.util.network.WifiDirectManager
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager
import com.brivanix.kuaiya.ws.base.network.HotspotUtils

internal class WifiDirectEmptyStatus : EmptyStatus {
    override val iconRes: Int
        get() = 2131165631

    override val hintTextRes: Int
        get() = 2131558720

    override val actionTextRes: Int
        get() = 2131558719

    override val titleRes: Int
        get() = 2131558967

    override fun openNetwork(activity: BaseActivity, hasWifiPermission: Boolean) {
        // A running hotspot is switched off first, before the started check below.
        if (WifiApManager.isEnabled()) {
            HotspotUtils.closeHotspot()
        }
        // Both branches show the same progress dialog; only the not-enabled branch also starts
        // group creation.
        if (WifiDirectManager.getInstance().isEnabled()) {
            showHint(activity)
        } else {
                showHint(activity)

                // createGroup gets null as its first argument and the isWifiDirect5g setting as
                // its second.
                WifiDirectManager.getInstance()
                        .createGroup(null, SettingManager.INSTANCE.isWifiDirect5g())
        }
    }

    private fun showHint(activity: BaseActivity) {
        activity.showProgressDialog(2131558721, true)
    }
}
