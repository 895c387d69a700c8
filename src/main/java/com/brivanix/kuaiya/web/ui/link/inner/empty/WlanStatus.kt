/*
 * Supplies empty-view content for the WLAN case, with fixed icon, title, hint and action resource
 * ids. Its action goes through OpenGpsHelper.checkAndOpenGps, passing a callback that opens the
 * system Wi-Fi settings.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.base.network.NetworkUtils

internal class WlanStatus : EmptyStatus {
    override val iconRes: Int
        get() = 2131165632

    override val titleRes: Int
        get() = 2131558968

    override val hintTextRes: Int
        get() = 2131558724

    override val actionTextRes: Int
        get() = 2131558723

    override fun openNetwork(activity: BaseActivity, hasWifiPermission: Boolean) {
        OpenGpsHelper.checkAndOpenGps(activity, true) {
            NetworkUtils.openWifiSettings(activity)
        }
    }
}
