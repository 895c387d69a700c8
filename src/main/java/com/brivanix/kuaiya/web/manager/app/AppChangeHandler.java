package com.brivanix.kuaiya.web.manager.app;

import android.content.Intent;

import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;

/**
 * An app installed or removed changes the installed-app lists DmAppManager gives out, so their
 * listeners are told to load them again.
 */
class AppChangeHandler implements AppChangeListener {
    private final DmAppManager manager;

    AppChangeHandler(DmAppManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Intent intent, String action) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            EventDispatcher.getInstance().notifyChanged();
        }
    }
}
