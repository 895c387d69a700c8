package com.brivanix.kuaiya.ws.component.webshare_sdk.event.link;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when a browser link is made or lost. The link side calls notifyStateChanged;
 * listeners are called on that thread.
 */
public final class LinkStateEvent implements EventListenerProxy.Source<LinkStateEvent.Listener> {

    public interface Listener {
        void onStateChanged(boolean linked);
    }

    private static final LinkStateEvent INSTANCE = new LinkStateEvent();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private LinkStateEvent() {
    }

    public static LinkStateEvent getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyStateChanged(boolean linked) {
        for (Listener listener : listeners) {
            listener.onStateChanged(linked);
        }
    }
}
