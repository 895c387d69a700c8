package com.brivanix.kuaiya.ws.component.statistics;

import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.network.NetworkUtils;

/**
 * Where the device is and how it reaches the network, for choosing a download source.
 */
public final class RegionUtils {

    private RegionUtils() {
    }

    public static boolean isInChina() {
        return NetworkUtils.isChina();
    }

    /** True when the system routes HTTP through a proxy. */
    public static boolean isProxyNetwork() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
