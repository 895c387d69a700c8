package com.brivanix.kuaiya.web.application

import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager
import i.a.a.a.b.q.c.cache.ExpressAdCache

/**
 * What the app ends when the user leaves the home screen, before the process exits: the browser
 * link, the sharing server and the loaded ads. Each step runs even when an earlier one fails.
 */
class ExitCleaner {

    fun clean() {
        try {
            // The browser is told the link ends before its server goes away.
            LinkManager.getInstance().disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        try {
            WebShareService.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        try {
            ExpressAdCache.getInstance().clear()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }
}
