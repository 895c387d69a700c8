package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Android 7.1: an app can no longer start the hotspot itself, so start opens the system's
 * tethering screen for the user to turn it on; the state and settings are read as before.
 */
class AltWifiAp : LegacyWifiAp() {

    override fun start(context: Context): Boolean {
        val intent = Intent()
        intent.component = ComponentName("com.android.settings", "com.android.settings.TetherSettings")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            openWirelessSettings(context)
        } catch (e: SecurityException) {
            openWirelessSettings(context)
        }
    }

    private fun openWirelessSettings(context: Context): Boolean {
        return try {
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
