/*
 * Registers three instances of this receiver with the app context: one for package added or
 * removed, one for download completion, and one for connectivity, Wi-Fi hotspot and Wi-Fi P2P
 * connection changes. It also registers a telephony listener for mobile data connection state.
 * Every broadcast with a non-empty action, and every data-state change, is passed to the
 * EventDispatcher singleton. The static predicates let callers classify an action string. The
 * instances are kept in static fields so that unregisterReceivers can later remove the same
 * objects.
 */
package com.brivanix.kuaiya.web.broadcastreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.library.app.AppContext;

public class DmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = DmBroadcastReceiver.class.getSimpleName();
    private static DmBroadcastReceiver packageReceiver;
    private static DmBroadcastReceiver downloadReceiver;
    private static DmBroadcastReceiver connectivityReceiver;
    private static PhoneStateListener phoneStateListener;

    /**
     * These predicates call equals on the argument, so the action must be non-null; onReceive only
     * forwards non-empty actions.
     */
    public static boolean isPackageChangeAction(String action){
        return action.equals(Intent.ACTION_PACKAGE_ADDED)
                || action.equals(Intent.ACTION_PACKAGE_REMOVED);
    }
    public static boolean isConnectivityAction(String action){
        return action.equals(ConnectivityManager.CONNECTIVITY_ACTION);
    }
    public static boolean isWifiApAction(String action){
        return action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED");
    }

    public static void registerReceivers(){
        Context context = AppContext.getContext();
        // With no app context, nothing is registered and the static fields keep their previous
        // values.
        if(context != null){
            packageReceiver = new DmBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI as their data, so the filter needs this
            // scheme to match them.
            intentFilter.addDataScheme("package");
            context.registerReceiver(packageReceiver, intentFilter);

            downloadReceiver = new DmBroadcastReceiver();
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(downloadReceiver, downloadFilter);

            connectivityReceiver = new DmBroadcastReceiver();
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            connectivityFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
            context.registerReceiver(connectivityReceiver, connectivityFilter);
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Forwards the new data state and network type to the dispatcher, then logs the
            // change.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onDataConnectionStateChanged(int state, int networkType) {
                    EventDispatcher.getInstance().onDataConnectionStateChanged(state, networkType);
                    Logger.info(TAG,"PhoneStateListener, onCellDataStateChanged");
                }
            };
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
    }
    public static void unregisterReceivers(){
        try{
            Context context = AppContext.getContext();
            if(context != null){
                // Each receiver is set to null after removal, so a second call skips it rather
                // than unregistering it twice.
                if(packageReceiver != null){
                    context.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
                if(downloadReceiver != null){
                    context.unregisterReceiver(downloadReceiver);
                    downloadReceiver = null;
                }
                if(connectivityReceiver != null){
                    context.unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                }
            }
            // LISTEN_NONE stops all callbacks to the listener kept from registration; any
            // exception raised in this method is printed and swallowed.
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tManager != null)
             tManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null){
            String action = intent.getAction();
            // Null intents and empty actions are dropped; the dispatcher receives both the full
            // intent and its action.
            if (!TextUtils.isEmpty(action)){
                Logger.info(TAG,"receive broadcast: " + action);
                EventDispatcher.getInstance().onBroadcastReceived(intent,action);
            }
        }
    }

}
