/*
 * Tears down any Wi-Fi Direct group, then tries to open the hotspot on the subscribing thread,
 * emitting whether it opened and then completing.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share

import com.brivanix.kuaiya.ws.base.network.HotspotUtils
import lib.shared.ws.core.util.network.WifiDirectManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object HotspotStateSource : ObservableOnSubscribe<Boolean> {
    override fun subscribe(e: ObservableEmitter<Boolean>) {
        WifiDirectManager.getInstance().removeGroup(null)
        e.onNext(HotspotUtils.openHotspot())
        e.onComplete()
    }
}
