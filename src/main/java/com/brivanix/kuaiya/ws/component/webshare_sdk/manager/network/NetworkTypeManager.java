package com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;

import app.layout.RtlUtils;
import lib.shared.ws.core.util.network.WifiDirectManager;

/**
 * The network the link panel shows the computer how to join: 0 the Wi-Fi the phone is on, 1 the
 * phone's hotspot, 2 Wi-Fi Direct, 3 mobile data (through the relay). The chosen type is saved,
 * and the saved one is the default at the next start.
 */
public final class NetworkTypeManager {

    public static final int TYPE_WLAN = 0;
    public static final int TYPE_HOTSPOT = 1;
    public static final int TYPE_WIFI_DIRECT = 2;
    public static final int TYPE_MOBILE_DATA = 3;

    private static final String PREFS_NAME = "pref_name_network_type";
    private static final String KEY_NETWORK_TYPE = "pref_key_network_type";

    private static volatile NetworkTypeManager instance;

    private int networkType = -1;

    public static NetworkTypeManager getInstance() {
        if (instance == null) {
            synchronized (NetworkTypeManager.class) {
                if (instance == null) {
                    instance = new NetworkTypeManager();
                }
            }
        }
        return instance;
    }

    private NetworkTypeManager() {
    }

    private SharedPreferences getPrefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The type in use; the default type until one is set. */
    public synchronized int getNetworkType() {
        if (networkType < TYPE_WLAN) {
            networkType = getDefaultNetworkType();
        }
        return networkType;
    }

    /** Uses and saves the type; a value outside 0..3 is ignored. */
    public synchronized void setNetworkType(int type) {
        if (type < TYPE_WLAN || type > TYPE_MOBILE_DATA) {
            return;
        }
        networkType = type;
        getPrefs().edit().putInt(KEY_NETWORK_TYPE, type).apply();
    }

    /**
     * The saved type. With none saved: the Wi-Fi when the phone is on one, else Wi-Fi Direct where
     * the app can no longer open the hotspot itself (Android 8 and later) and the device has it,
     * else the hotspot.
     */
    public int getDefaultNetworkType() {
        int saved = getPrefs().getInt(KEY_NETWORK_TYPE, -1);
        if (saved >= TYPE_WLAN && saved <= TYPE_MOBILE_DATA) {
            return saved;
        }
        if (NetworkUtils.isWifiConnected()) {
            return TYPE_WLAN;
        }
        if (RtlUtils.isNewApi() && WifiDirectManager.isSupported()) {
            return TYPE_WIFI_DIRECT;
        }
        return TYPE_HOTSPOT;
    }

    /** True when the network of the type in use is up, so the link steps can be shown. */
    public boolean isNetworkReady() {
        switch (getNetworkType()) {
            case TYPE_WLAN:
                return NetworkUtils.isWifiConnected();
            case TYPE_HOTSPOT:
                return HotspotUtils.isHotspotEnabled();
            case TYPE_WIFI_DIRECT:
                return WifiDirectManager.getInstance().isEnabled();
            case TYPE_MOBILE_DATA:
                return MobileDataUtils.isMobileDataEnabled();
            default:
                return false;
        }
    }
}
