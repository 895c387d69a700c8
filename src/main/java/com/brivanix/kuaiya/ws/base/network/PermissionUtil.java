package com.brivanix.kuaiya.ws.base.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.base.wifi.WifiUtil;
import com.brivanix.library.app.AppContext;

/**
 * Choices about the phone's hotspot that depend on what the system lets the app do.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * Opens the system's hotspot (tethering) settings, where the user turns the hotspot on; falls
     * back to the wireless settings where the tethering screen cannot be opened directly.
     */
    public static void openHotspotSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.TetherSettings"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Intent fallback = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            if (!(context instanceof Activity)) {
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(fallback);
        }
    }

    /**
     * Share over the hotspot rather than Wi-Fi Direct: when the hotspot is already on, or when the
     * device has no Wi-Fi Direct.
     */
    public static boolean shouldUseHotspot() {
        return WifiApManager.INSTANCE.isEnabled()
                || !WifiUtil.isWifiDirectSupported(AppContext.getContext());
    }
}
