package com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * Where the relay is reached: its host, control port (5292) and data port (5291). A setting, never
 * a fixed address in code: the "relay_settings" preferences, whose host defaults to this machine.
 */
public final class RelaySettings {
    private static final String PREFS_NAME = "relay_settings";
    private static final String KEY_HOST = "relay_host";
    private static final String KEY_CONTROLLER_PORT = "relay_controller_port";
    private static final String KEY_SOCKET_PORT = "relay_socket_port";

    private static final String DEFAULT_HOST = "127.0.0.1";
    private static final int DEFAULT_CONTROLLER_PORT = 5292;
    private static final int DEFAULT_SOCKET_PORT = 5291;

    private RelaySettings() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getHost() {
        return prefs().getString(KEY_HOST, DEFAULT_HOST);
    }

    public static void setHost(String host) {
        prefs().edit().putString(KEY_HOST, host).apply();
    }

    public static int getControllerPort() {
        return prefs().getInt(KEY_CONTROLLER_PORT, DEFAULT_CONTROLLER_PORT);
    }

    public static void setControllerPort(int port) {
        prefs().edit().putInt(KEY_CONTROLLER_PORT, port).apply();
    }

    public static int getSocketPort() {
        return prefs().getInt(KEY_SOCKET_PORT, DEFAULT_SOCKET_PORT);
    }

    public static void setSocketPort(int port) {
        prefs().edit().putInt(KEY_SOCKET_PORT, port).apply();
    }
}
