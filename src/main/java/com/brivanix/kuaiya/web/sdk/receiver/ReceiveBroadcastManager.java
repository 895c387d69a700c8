package com.brivanix.kuaiya.web.sdk.receiver;

import android.content.Intent;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes every broadcast DmReceiver gets (package added or removed, connectivity, hotspot and
 * Wi-Fi Direct changes), and those DmBroadcastReceiver hands to EventDispatcher, on to the screens
 * and managers listening. Both receivers run on the main thread, so the listeners do too.
 */
public class ReceiveBroadcastManager implements EventListenerProxy.Source<ReceiveBroadcastManager.ReceiveBroadcastListener> {

    public interface ReceiveBroadcastListener {
        void onReceive(Intent intent, String action);
    }

    private static final ReceiveBroadcastManager INSTANCE = new ReceiveBroadcastManager();

    private final CopyOnWriteArrayList<ReceiveBroadcastListener> listeners = new CopyOnWriteArrayList<>();

    private ReceiveBroadcastManager() {
    }

    public static ReceiveBroadcastManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(ReceiveBroadcastListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(ReceiveBroadcastListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Intent intent, String action) {
        for (ReceiveBroadcastListener listener : listeners) {
            listener.onReceive(intent, action);
        }
    }
}
