/*
 * Common contract for hotspot controllers: start, stop and shutdown, state queries, and reading
 * the SSID, password and IP address.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.Context

interface WifiApController {

    fun isEnabled() : Boolean

    fun isStarting() : Boolean

    fun start(context: Context) : Boolean

    fun stop(context: Context)

    fun shutdown(context: Context)

    fun getSsid(context: Context): String

    fun getPassword(context: Context) : String

    fun getIp() : String

}
