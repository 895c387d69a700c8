/*
 * Sends the user to WLAN settings after a GPS check, and ignores the auto flag.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import android.content.Context
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import wslib.base.common.core.util.wifi.WlanHelper

class WlanStatus : EmptyStatus {

    override fun getHintResId() = 2131558724

    override fun getTitleResId() = 2131559090

    override fun getIconResId() = 2131165632

    override fun openNetwork(activity: BaseActivity, auto: Boolean) {
        // openSettings runs only from the block passed to checkGps.
        OpenGpsHelper.checkGps(activity, true) {
            WlanHelper.openSettings(activity)
        }
    }

    /**
     * Left empty, so closing changes nothing.
     */
    override fun closeNetwork(context: Context) {
    }

}
