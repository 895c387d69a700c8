/*
 * Supplies empty-view content for the mobile data case: fixed icon, title, hint and action
 * resource ids, plus an action that passes the activity to MobileDataUtils to open the system
 * mobile data settings.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils

internal class NetworkSettingsEmptyStatus : EmptyStatus {

    override val iconRes: Int
        get() = 2131165625

    override val hintTextRes: Int
        get() = 2131558472

    override val actionTextRes: Int
        get() = 2131558471

    override val titleRes: Int
        get() = 2131558965

    /**
     * hasWifiPermission is not used here; this always opens the system mobile data settings.
     */
    override fun openNetwork(activity: BaseActivity, hasWifiPermission: Boolean) {
        MobileDataUtils.openMobileDataSettings(activity)
    }
}
