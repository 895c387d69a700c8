/*
 * Reads a WifiConfiguration SSID with its wrapping characters removed, returning an empty string
 * for null.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap

import android.net.wifi.WifiConfiguration

fun WifiConfiguration.getSSID(): String = SSID?.unquote().orEmpty()

private fun String?.unquote(): String {
    var taskString = this.orEmpty()
    // Drops the first and last characters when any quote is present and the length exceeds 2, e.g.
    // "\"home\"" (6 chars) becomes home.
    if (taskString.isNotEmpty() && taskString.contains("\"") && taskString.length > 2) {
        taskString = taskString.substring(1, taskString.length - 1)
    }
    return taskString
}
