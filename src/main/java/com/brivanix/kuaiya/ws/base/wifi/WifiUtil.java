package com.brivanix.kuaiya.ws.base.wifi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.library.app.AppContext;

/**
 * Wi-Fi facts shown on the link screens.
 */
public final class WifiUtil {

    private WifiUtil() {
    }

    /**
     * The connected Wi-Fi network as HTML, its name in bold after the "current network" label, or
     * the request to connect to a Wi-Fi network when there is none.
     */
    public static String getNetworkHtml() {
        Context context = AppContext.getContext();
        String ssid = NetworkUtils.isWifiConnected() ? NetworkUtils.getWlanName() : "";
        if (TextUtils.isEmpty(ssid)) {
            return TextUtils.htmlEncode(context.getString(R.string.main_please_connect_wlan));
        }
        return TextUtils.htmlEncode(context.getString(R.string.main_current_wlan))
                + " <b>" + TextUtils.htmlEncode(ssid) + "</b>";
    }

    /** The device has Wi-Fi Direct (Wi-Fi P2P). */
    public static boolean isWifiDirectSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
    }
}
