package com.brivanix.kuaiya.ws.base.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivanix.library.app.AppContext;

/**
 * Mobile data state of the phone, for the link made over mobile data through the relay.
 */
public final class MobileDataUtils {

    private MobileDataUtils() {
    }

    /** True when the active network is a connected mobile data network. */
    public static boolean isMobileDataConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True when the mobile data switch is on, whether or not a mobile network is in use. */
    public static boolean isMobileDataEnabled() {
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                return tm != null && tm.isDataEnabled();
            } catch (SecurityException e) {
                // Falls back to the global setting below.
            }
        }
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }

    /** Opens the system's mobile data settings, or the wireless settings where there are none. */
    public static void openMobileDataSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
