/*
 * Produces a lasting device identifier and MAC string, each computed once and cached in the
 * private preferences file pref_device_info. getImei combines the telephony device id with the
 * result of getMac. When both are empty, it falls back to a randomized string. It stores the
 * result so later calls return the same value. Preferences are held through a weak reference and
 * reopened when that reference is cleared.
 */
package ws.lib.core.common.feature.device

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.library.app.AppContext
import shared.base.core.lib.util.prefs.PrefsWriter
import lib.base.core.common.kit.system.PackageHelper
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Random

class DeviceInfo {
    companion object {
        private var prefsRef: WeakReference<SharedPreferences>? = null

        @Throws(IOException::class)
        fun getImei(): String {
            var imei = loadImei()
            // Only an empty cache triggers derivation; a saved value is returned as is.
            if (TextUtils.isEmpty(imei)) {
                val ctx = AppContext.getContext()
                val manager = PackageHelper.getTelephonyManager(ctx)
                var deviceId: String? = ""
                try {
                    // Reading the device id can throw SecurityException without phone permission,
                    // and the id then stays empty.
                    deviceId = manager.deviceId
                } catch (e: SecurityException) {
                }
                val mac = getMac()
                deviceId = if (deviceId != null) deviceId.toUpperCase() else ""
                if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(mac)) {
                    if (TextUtils.isEmpty(deviceId)) {
                        // Fallback example: model "A 1", serial S1 and random hex 1f give "KYA
                        // 1S11f", and spaces then become z, giving "KYAz1S11f".
                        imei = "KY" + Build.MODEL
                        if (Build.VERSION.SDK_INT > 8) {
                            imei += Build.SERIAL
                        }
                        imei += java.lang.Long.toHexString(Random(System.currentTimeMillis()).nextLong())
                        imei = imei.replace(" ", "z")
                    }
                } else {
                    // Either part may be empty here, so the id can be just the device id or just
                    // the MAC.
                    imei = deviceId + mac
                }
                saveImei(imei)
            }
            return imei
        }

        fun getMac(): String {
            val mac = loadMac()
            if (TextUtils.isEmpty(mac)) {
                var result = ""
                try {
                    val address: String? = MacAddress.getAddress()
                    if (address != null) {
                        // Example: aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF.
                        val formatted = address.toUpperCase().replace(":".toRegex(), "").replace("\\.".toRegex(), "")
                        saveMac(formatted)
                        result = formatted
                    }
                } catch (ex: Exception) {
                }
                // A missing address or any exception yields an empty string that is not cached, so
                // the lookup is retried on the next call.
                return result
            }
            return mac
        }

        private fun getPrefs(): SharedPreferences? {
            // Preferences opened by name are shared app-wide, so they are opened through the
            // application.
            if (prefsRef?.get() == null) {
                val prefs = ActivityTracker.getContext()
                    .getSharedPreferences("pref_device_info", Context.MODE_PRIVATE)
                prefsRef = WeakReference(prefs)
            }
            return prefsRef?.get()
        }

        private fun loadImei(): String {
            return getPrefs()?.getString("pref_device_imei_info", "") ?: ""
        }

        private fun loadMac(): String {
            return getPrefs()?.getString("pref_device_mac_info", "") ?: ""
        }

        private fun saveImei(imei: String) {
            PrefsWriter.put(getPrefs(), "pref_device_imei_info", imei)
        }

        private fun saveMac(mac: String) {
            PrefsWriter.put(getPrefs(), "pref_device_mac_info", mac)
        }
    }
}
