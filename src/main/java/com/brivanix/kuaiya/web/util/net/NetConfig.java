package com.brivanix.kuaiya.web.util.net;

import android.content.Context;

import com.brivanix.library.app.AppContext;

/**
 * Whether the app may use mobile data for traffic of its own (the automatic update check); off
 * unless the preference allows it, so such traffic waits for Wi-Fi.
 */
public final class NetConfig {
    private NetConfig() {
    }

    public static boolean isMobileAllowed() {
        return AppContext.getContext().getSharedPreferences("pref_name_netconfig", Context.MODE_PRIVATE)
                .getBoolean("pref_key_mobile_allowed", false);
    }
}
