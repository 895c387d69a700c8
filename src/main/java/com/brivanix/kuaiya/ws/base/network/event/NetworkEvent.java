package com.brivanix.kuaiya.ws.base.network.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.p2p.WifiP2pManager;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.shared.ws.core.util.network.WifiDirectManager;

/**
 * Tells listeners that the phone's networks changed: Wi-Fi connected or lost, the hotspot or the
 * Wi-Fi Direct group turned on or off, mobile data switched. Listeners get, on the main thread,
 * the network types that are up now (0 Wi-Fi, 1 hotspot, 2 Wi-Fi Direct, 3 mobile data). The
 * system broadcasts are received only while someone listens.
 */
public final class NetworkEvent implements EventListenerProxy.Source<NetworkEvent.Listener> {

    public interface Listener {
        void onNetworkChanged(ArrayList<Integer> networkTypes);
    }

    private static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    private static final NetworkEvent INSTANCE = new NetworkEvent();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyChanged();
        }
    };

    private boolean registered;

    private NetworkEvent() {
    }

    public static NetworkEvent getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
        registerReceiver();
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            unregisterReceiver();
        }
    }

    /** The network types that are up now, in the order 0, 1, 2, 3. */
    public static ArrayList<Integer> getAvailableNetworkTypes() {
        ArrayList<Integer> types = new ArrayList<>();
        if (NetworkUtils.isWifiConnected()) {
            types.add(0);
        }
        if (HotspotUtils.isHotspotEnabled()) {
            types.add(1);
        }
        if (WifiDirectManager.getInstance().isEnabled()) {
            types.add(2);
        }
        if (MobileDataUtils.isMobileDataConnected()) {
            types.add(3);
        }
        return types;
    }

    public void notifyChanged() {
        ArrayList<Integer> types = getAvailableNetworkTypes();
        for (Listener listener : listeners) {
            listener.onNetworkChanged(new ArrayList<>(types));
        }
    }

    private synchronized void registerReceiver() {
        if (registered) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_WIFI_AP_STATE_CHANGED);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        context.getApplicationContext().registerReceiver(receiver, filter);
        registered = true;
    }

    private synchronized void unregisterReceiver() {
        if (!registered || !listeners.isEmpty()) {
            return;
        }
        try {
            AppContextHolder.getContext().getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        registered = false;
    }
}
