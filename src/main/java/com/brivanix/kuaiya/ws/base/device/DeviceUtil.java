package com.brivanix.kuaiya.ws.base.device;

import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.brivanix.library.app.AppContext;

import java.nio.charset.Charset;

/**
 * What the phone's Android version allows: notification forwarding, switching networks on, and
 * starting the hotspot from the app.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Encodes a device id (IMEI, MAC) for a request header: URL-safe Base64 of its UTF-8 bytes,
     * without padding or line breaks.
     */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Notifications can be forwarded to the browser: the notification listener service exists
     * from Android 4.3 on.
     */
    public static boolean supportsOpenServer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * From Android 10 on an app can no longer switch Wi-Fi or the hotspot on by itself, so the
     * option to open the network automatically is not offered.
     */
    public static boolean isAutoOpenNetworkHidden() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * From Android 6 on the app may start the hotspot only with the "modify system settings"
     * permission, which the user grants in the system settings.
     */
    public static boolean isHotspotRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The user has granted the "modify system settings" permission (always so before Android 6). */
    public static boolean isHotspotAllowed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(AppContext.getContext());
    }

    /**
     * Android 7.1 offers the app no way to start a shared hotspot, so the user turns it on in the
     * system settings.
     */
    public static boolean needsManualHotspot() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }
}
