package com.brivanix.kuaiya.web.manager.event;

import android.content.Intent;

import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;
import com.brivanix.kuaiya.web.sdk.receiver.ReceiveBroadcastManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes in what the receivers and managers report and hands it on: broadcasts go to the
 * AppChangeListeners through ReceiveBroadcastManager, mobile data state changes and "the app lists
 * changed" to their own listeners.
 */
public class EventDispatcher {

    /**
     * The app lists changed: an app was installed or removed, or its notification forwarding was
     * switched.
     */
    public interface ChangeListener {
        void onChanged();
    }

    public interface DataConnectionListener {
        /**
         * @param state       TelephonyManager.DATA_CONNECTED, DATA_DISCONNECTED, ...
         * @param networkType TelephonyManager.NETWORK_TYPE_*
         */
        void onDataConnectionStateChanged(int state, int networkType);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final CopyOnWriteArrayList<ChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DataConnectionListener> dataConnectionListeners = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(AppChangeListener listener) {
        if (listener != null) {
            ReceiveBroadcastManager.getInstance().addListener(listener);
        }
    }

    public void unregister(AppChangeListener listener) {
        if (listener != null) {
            ReceiveBroadcastManager.getInstance().removeListener(listener);
        }
    }

    public void register(ChangeListener listener) {
        if (listener != null) {
            changeListeners.addIfAbsent(listener);
        }
    }

    public void unregister(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void register(DataConnectionListener listener) {
        if (listener != null) {
            dataConnectionListeners.addIfAbsent(listener);
        }
    }

    public void unregister(DataConnectionListener listener) {
        dataConnectionListeners.remove(listener);
    }

    public void onBroadcastReceived(Intent intent, String action) {
        ReceiveBroadcastManager.getInstance().dispatch(intent, action);
    }

    public void onDataConnectionStateChanged(int state, int networkType) {
        for (DataConnectionListener listener : dataConnectionListeners) {
            listener.onDataConnectionStateChanged(state, networkType);
        }
    }

    public void notifyChanged() {
        for (ChangeListener listener : changeListeners) {
            listener.onChanged();
        }
    }
}
