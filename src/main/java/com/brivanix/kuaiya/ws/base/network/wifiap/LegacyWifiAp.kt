/*
 * Hotspot controller that passes each call on to WifiApUtil. It is open so a subclass can override
 * it, and getIp supplies a fixed fallback address.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.Context

open class LegacyWifiAp: WifiApController {

    override fun getPassword(context: Context): String {
        return WifiApUtil.getPassword(context)
    }

    override fun shutdown(context: Context) {
        WifiApUtil.shutdown()
    }

    override fun isEnabled(): Boolean {
        return WifiApUtil.isEnabled()
    }

    /**
     * The result is whatever WifiApUtil.canStart() reports; the context is not passed on.
     */
    override fun start(context: Context) : Boolean {
        return WifiApUtil.canStart()
    }

    override fun stop(context: Context) {
        WifiApUtil.stop()
    }

    open override fun getIp(): String {
        val ip = WifiApUtil.getIp()
        var taskIp = ip.orEmpty()
        if (taskIp.isEmpty()) {
            taskIp = "192.168.43.1"
        }
        return taskIp
    }

    override fun isStarting(): Boolean {
        return WifiApUtil.isStarting()
    }

    override fun getSsid(context: Context): String {
        return WifiApUtil.getSsid(context)
    }

}
