/*
 * Receives system broadcasts, drops null intents and empty actions, logs the action and hands the
 * intent and action to ReceiveBroadcastManager. The static helpers classify an action string by
 * calling equals on it, so they need a non-null action.
 */
package com.brivanix.kuaiya.web.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.log.Logger;

public class DmReceiver extends BroadcastReceiver {

    private static final String TAG = DmReceiver.class.getSimpleName();

    public static boolean isPackageChange(String action) {
        return action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED);
    }

    public static boolean isConnectivityChange(String action) {
        return action.equals(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static boolean isWifiApStateChange(String action) {
        // Matched by a literal action string rather than a framework constant.
        return action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED");
    }

    public static boolean isWifiP2pStateChange(String action) {
        return action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // isEmpty covers both null and "", so the dispatcher never receives a missing action.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger.info(TAG, "receive broadcast: " + action);
        ReceiveBroadcastManager.getInstance().dispatch(intent, action);
    }
}
