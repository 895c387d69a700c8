/*
 * Receives system broadcasts and logs each one that has a non-empty action, then passes the intent
 * and its action to the shared ActionDispatcher instance. The static predicates let other code
 * sort an action string into one of these kinds: a package added or removed, a connectivity
 * change, a Wi-Fi hotspot state change, or a Wi-Fi P2P connection change. Each predicate calls
 * equals on its argument, so a null action throws.
 */
package com.brivanix.kuaiya.ws.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.log.Logger;

public class DmReceiver extends BroadcastReceiver {

    private static final String TAG = "DmReceiver";

    public static boolean isPackageChangeAction(String action) {
        return action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED);
    }

    public static boolean isConnectivityAction(String action) {
        return action.equals(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static boolean isWifiApStateAction(String action) {
        // The hotspot action is matched by its literal string, not by a framework constant.
        return action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED");
    }

    public static boolean isWifiP2pStateAction(String action) {
        return action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        // TextUtils.isEmpty is true for both null and "", so dispatch never receives either.
        if (!TextUtils.isEmpty(action)) {
            Logger.debug(TAG, "receive broadcast: " + action);
            ActionDispatcher.getInstance().dispatch(intent, action);
        }
    }
}
