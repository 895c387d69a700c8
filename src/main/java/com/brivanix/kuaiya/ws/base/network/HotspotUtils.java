package com.brivanix.kuaiya.ws.base.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;

/**
 * Static calls for the phone's hotspot, handed on to WifiApManager with the application context.
 */
public final class HotspotUtils {

    private HotspotUtils() {
    }

    public static boolean isHotspotEnabled() {
        return WifiApManager.INSTANCE.isEnabled();
    }

    /** True while the hotspot is being started. */
    public static boolean isHotspotEnabling() {
        return WifiApManager.INSTANCE.isStarting();
    }

    /** Starts the hotspot; false when it could not be started. */
    public static boolean openHotspot() {
        return WifiApManager.INSTANCE.start(AppContextHolder.getContext());
    }

    public static void closeHotspot() {
        WifiApManager.INSTANCE.stop(AppContextHolder.getContext());
    }

    /** The phone's address on its hotspot network. */
    public static String getHotspotIp() {
        return WifiApManager.INSTANCE.getIp();
    }

    public static String getHotspotSsid(Context context) {
        return WifiApManager.INSTANCE.getSsid(context);
    }

    public static String getHotspotPassword(Context context) {
        return WifiApManager.INSTANCE.getPassword(context);
    }

    /** A hotspot needs Wi-Fi hardware. */
    public static boolean isHotspotSupported() {
        return AppContextHolder.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    /** Opens the system's tethering screen, or the wireless settings where it can't be opened. */
    public static void openHotspotSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } catch (ActivityNotFoundException ignored) {
                // no settings screen to open
            }
        }
    }
}
