/*
 * Receives the hotspot-open result from startHotspotAsync and shows an error toast only when it is
 * false; true is ignored.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.base.toast.ToastHelper
import io.reactivex.functions.Consumer

internal object OpenHotspotErrorConsumer : Consumer<Boolean> {
    override fun accept(isHotspotopened: Boolean) {
        if (!isHotspotopened) {
            ToastHelper.show(R.string.link_open_hotspot_error)
        }
    }
}
