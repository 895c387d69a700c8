package com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager;

import com.brivanix.kuaiya.web.manager.event.EventDispatcher;

/**
 * Reloads the cached app lists from the preferences, the user list always and the system list
 * when it is shown, then tells listeners that the lists changed.
 */
class RefreshAppListTask implements Runnable {
    private final PushNotifyManager manager;
    private final boolean showSysApp;

    RefreshAppListTask(PushNotifyManager manager, boolean showSysApp) {
        this.manager = manager;
        this.showSysApp = showSysApp;
    }

    @Override
    public void run() {
        PushNotifyManager.clearUserAppCache(manager);
        manager.refreshCache(true);
        if (showSysApp) {
            PushNotifyManager.clearSystemAppCache(manager);
            manager.refreshCache(false);
        }
        EventDispatcher.getInstance().notifyChanged();
    }
}
