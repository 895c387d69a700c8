/*
 * A lazily created, process-wide hub for clipboard observers. notifyListeners passes an action
 * that casts each listener it is given to Listener and calls onClipboardChanged.
 * ClipboardMessageStore calls it when the stored message array changes.
 */
package com.brivanix.kuaiya.web.ui.message.clipboard;

import app.observer.base.ObserverManager;

public class ClipboardListenerHub extends ObserverManager<ClipboardListenerHub.Listener> {

    public static interface Listener {
        void onClipboardChanged();
    }

    private static volatile ClipboardListenerHub instance;

    public static ClipboardListenerHub getInstance() {
        if (instance == null) {
            synchronized (ClipboardListenerHub.class) {
                if (instance == null) {
                    instance = new ClipboardListenerHub();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onRelease() {
        // Clearing the instance lets the next getInstance build a fresh hub.
        instance = null;
    }

    public void notifyListeners() {
        dispatch(new ObserverManager.Action() {
            @Override
            public void perform(Object listener) {
                ((Listener) listener).onClipboardChanged();
            }
        });
    }
}
