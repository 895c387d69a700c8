/*
 * Emits one server URL for the given network type, the hotspot URL for 1, the Wi-Fi URL for 2 and
 * an empty string otherwise, then completes.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share

import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ServerUrlSource(private val networkType: Int) : ObservableOnSubscribe<String> {

    override fun subscribe(e: ObservableEmitter<String>) {
        val result = when (networkType) {
            1 ->
                HttpServer.getHotspotUrl()

            2 ->
                HttpServer.getWifiUrl()

            else -> ""
        }
        e.onNext(result)
        e.onComplete()
    }

}
