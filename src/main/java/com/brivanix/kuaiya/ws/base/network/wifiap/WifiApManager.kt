/*
 * Singleton facade that picks one hotspot implementation when it is first initialized and forwards
 * every call to it. Oreo or above gets WifiApAndroid8, Nougat MR1 or above gets AltWifiAp, and
 * anything else gets LegacyWifiAp. The flags record which one was chosen and never change
 * afterward.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.Context
import app.layout.RtlUtils

object WifiApManager: WifiApController {

    private val android8Active: Boolean
    private val delegate: WifiApController
    private val altImplActive: Boolean
    private val legacyImplActive: Boolean

    val isAltImplActive: Boolean
        get() = altImplActive

    val  isAndroid8Active : Boolean
        get() = android8Active

    init {
        // The branches are checked in order and the first match wins, so the newest-version check
        // must stay first.
        delegate = when {
            RtlUtils.isOreoOrAbove() -> WifiApAndroid8()
            RtlUtils.isNougatMr1OrAbove() -> AltWifiAp()
            else -> LegacyWifiAp()
        }
        android8Active = delegate is WifiApAndroid8
        altImplActive = delegate is AltWifiAp
        legacyImplActive = delegate is LegacyWifiAp
    }

    override fun isEnabled(): Boolean {
        return delegate.isEnabled()
    }

    override fun isStarting(): Boolean {
        return delegate.isStarting()
    }

    override fun start(context: Context): Boolean {
        return delegate.start(context)
    }

    override fun stop(context: Context) {
        delegate.stop(context)
    }

    override fun shutdown(context: Context) {
        delegate.shutdown(context)
    }

    override fun getSsid(context: Context): String {
        return delegate.getSsid(context)
    }

    override fun getPassword(context: Context): String {
        return delegate.getPassword(context)
    }

    override fun getIp(): String {
        return delegate.getIp()
    }
}
