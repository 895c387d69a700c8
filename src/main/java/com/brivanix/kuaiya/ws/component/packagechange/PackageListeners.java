package com.brivanix.kuaiya.ws.component.packagechange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when an app is installed or removed. The system broadcast is listened to only
 * while at least one listener is registered.
 */
public final class PackageListeners implements EventListenerProxy.Source<PackageListeners.PackageListener> {

    public interface PackageListener {
        void onPackageChanged(String packageName, boolean isAdd);
    }

    private static final PackageListeners INSTANCE = new PackageListeners();

    private final CopyOnWriteArrayList<PackageListener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            String packageName = data != null ? data.getSchemeSpecificPart() : null;
            boolean isAdd = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
            for (PackageListener listener : listeners) {
                listener.onPackageChanged(packageName, isAdd);
            }
        }
    };

    private boolean registered;

    private PackageListeners() {
    }

    public static PackageListeners getEventType() {
        return INSTANCE;
    }

    @Override
    public void addListener(PackageListener listener) {
        listeners.addIfAbsent(listener);
        registerReceiver();
    }

    @Override
    public void removeListener(PackageListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            unregisterReceiver();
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
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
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
