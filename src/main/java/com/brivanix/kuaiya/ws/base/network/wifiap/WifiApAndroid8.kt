/*
 * Runs a local-only hotspot through WifiManager, with state kept in flags that an asynchronous
 * callback updates. start sets starting and sends the request. onStarted stores the reservation
 * and marks the hotspot enabled, while onStopped and onFailed clear both flags, and each of them
 * notifies WifiApStateNotifier. SSID and password are read from the stored reservation, so they
 * are empty until onStarted runs and again after stop.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap

import android.annotation.TargetApi
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import wsbaser.lib.base.common.core.net.event.WifiApStateNotifier
import lib.base.core.common.kit.system.PackageHelper
import app.layout.RtlUtils

@TargetApi(Build.VERSION_CODES.O)
class WifiApAndroid8: WifiApController {

    private var enabled: Boolean = false
        set(value) {
            field = value
        }

    private var starting: Boolean = false
        set(value) {
            field = value
        }

    private var reservation: WifiManager.LocalOnlyHotspotReservation? = null
        set(value) {
            field = value
        }

    /**
     * Created once, so repeated start calls pass the same callback instance.
     */
    private val callbackLazy = lazy {
        object : WifiManager.LocalOnlyHotspotCallback() {
            override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation) {
                enabled = true
                starting = false
                this@WifiApAndroid8.reservation = reservation
                WifiApStateNotifier.getInstance().notifyChanged()
            }

            override fun onStopped() {
                starting = false
                enabled = false
                WifiApStateNotifier.getInstance().notifyChanged()
            }

            override fun onFailed(i: Int) {
                starting = false
                enabled = false
                WifiApStateNotifier.getInstance().notifyChanged()
            }
        }
    }

    private fun getCallback(): WifiManager.LocalOnlyHotspotCallback {
        return callbackLazy.value
    }

    override fun isEnabled() : Boolean {
        return enabled
    }

    override fun start(context: Context) : Boolean {
        // Skips the request while one is pending or the hotspot is already up. The method returns
        // true in every case, even when no request is sent.
        if (!starting && !enabled) {
            starting = true
            PackageHelper.getWifiManager(context)
                .startLocalOnlyHotspot(getCallback(), null)
        }
        return true
    }

    override fun stop(context: Context){
        // The flags are cleared here directly, with no notification sent, instead of waiting for a
        // callback.
        reservation?.close()
        reservation = null
        starting = false
        enabled = false
    }

    override fun shutdown(context: Context) {
        stop(context)
    }

    override fun getSsid(context: Context): String {
        return reservation?.wifiConfiguration?.getSSID() ?: ""
    }

    override fun getPassword(context: Context): String {
        return reservation?.wifiConfiguration?.preSharedKey ?: ""
    }

    override fun isStarting(): Boolean {
        return starting
    }

    /**
     * On Pie and later, a non-empty address from WifiApUtil is used. Earlier versions, or a null
     * or empty answer, get 192.168.43.1.
     */
    override fun getIp(): String {
        val ip = "192.168.43.1"
        if (RtlUtils.isPieOrAbove()) {
            val taskIp = WifiApUtil.getIp()
            if (!taskIp.isNullOrEmpty()) {
                return taskIp
            }
        }
        return ip
    }

}
