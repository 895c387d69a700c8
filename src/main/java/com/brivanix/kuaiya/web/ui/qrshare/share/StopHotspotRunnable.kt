/*
 * Turns the hotspot off; QrEmptyFragment runs it on a pool thread.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share

import com.brivanix.kuaiya.ws.base.network.HotspotUtils

internal object StopHotspotRunnable : Runnable {
    override fun run() {
        HotspotUtils.closeHotspot()
    }
}
