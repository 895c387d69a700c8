package ws.lib.core.common.feature.device

import java.net.NetworkInterface

/**
 * The Wi-Fi interface's hardware address, as the platform lists it for wlan0.
 */
object MacAddress {

    private const val WIFI_INTERFACE = "wlan0"

    /**
     * Colon-separated lower-case hex, e.g. "aa:bb:cc:dd:ee:ff"; null when the interface is
     * missing or does not show its address.
     */
    @JvmStatic
    fun getAddress(): String? {
        val networkInterface = NetworkInterface.getByName(WIFI_INTERFACE) ?: return null
        val bytes = networkInterface.hardwareAddress ?: return null
        if (bytes.isEmpty()) {
            return null
        }
        return bytes.joinToString(":") { String.format("%02x", it.toInt() and 0xff) }
    }
}
