package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.brivanix.kuaiya.web.manager.AppContextHolder
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The hotspot through WifiManager's hidden calls (setWifiApEnabled, getWifiApState,
 * getWifiApConfiguration), which the platform honours before Android 7.1 for an app holding
 * WRITE_SETTINGS. Any call the platform refuses counts as "off" or "not started".
 */
object WifiApUtil {

    private const val WIFI_AP_STATE_ENABLING = 12
    private const val WIFI_AP_STATE_ENABLED = 13

    /**
     * Interfaces a hotspot runs on, by vendor; their IPv4 address is the phone's address on it.
     */
    private val AP_INTERFACES = arrayOf("ap0", "swlan0", "wlan0", "softap0", "wl0.1")

    /**
     * Whether Wi-Fi was on when start turned it off, so shutdown can turn it on again.
     */
    @Volatile
    private var wifiWasEnabled = false

    private fun wifiManager(): WifiManager? {
        return AppContextHolder.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    }

    private fun getApState(): Int {
        val manager = wifiManager() ?: return -1
        return try {
            manager.javaClass.getMethod("getWifiApState").invoke(manager) as Int
        } catch (e: Exception) {
            -1
        }
    }

    private fun getApConfiguration(): WifiConfiguration? {
        val manager = wifiManager() ?: return null
        return try {
            manager.javaClass.getMethod("getWifiApConfiguration").invoke(manager) as WifiConfiguration?
        } catch (e: Exception) {
            null
        }
    }

    private fun setApEnabled(enabled: Boolean): Boolean {
        val manager = wifiManager() ?: return false
        return try {
            val method = manager.javaClass.getMethod("setWifiApEnabled", WifiConfiguration::class.java, Boolean::class.javaPrimitiveType)
            method.invoke(manager, getApConfiguration(), enabled) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun isEnabled(): Boolean {
        return getApState() == WIFI_AP_STATE_ENABLED
    }

    fun isStarting(): Boolean {
        return getApState() == WIFI_AP_STATE_ENABLING
    }

    /**
     * Asks the platform to start the hotspot with its stored configuration, turning Wi-Fi off
     * first as the two can't run together; true when the platform took the request.
     */
    fun canStart(): Boolean {
        if (isEnabled() || isStarting()) {
            return true
        }
        val manager = wifiManager() ?: return false
        val turnedWifiOff = manager.isWifiEnabled
        if (turnedWifiOff) {
            wifiWasEnabled = true
            manager.isWifiEnabled = false
        }
        if (setApEnabled(true)) {
            return true
        }
        if (turnedWifiOff) {
            wifiWasEnabled = false
            manager.isWifiEnabled = true
        }
        return false
    }

    fun stop() {
        setApEnabled(false)
    }

    /**
     * Stops the hotspot and turns Wi-Fi on again when start had turned it off.
     */
    fun shutdown() {
        stop()
        if (wifiWasEnabled) {
            wifiWasEnabled = false
            wifiManager()?.isWifiEnabled = true
        }
    }

    fun getSsid(context: Context): String {
        return getApConfiguration()?.getSSID().orEmpty()
    }

    fun getPassword(context: Context): String {
        return getApConfiguration()?.preSharedKey.orEmpty()
    }

    /**
     * The IPv4 address of the first hotspot interface that is up, or null when none is.
     */
    fun getIp(): String? {
        try {
            for (name in AP_INTERFACES) {
                val networkInterface = NetworkInterface.getByName(name) ?: continue
                if (!networkInterface.isUp) {
                    continue
                }
                for (address in networkInterface.inetAddresses) {
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        return address.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
