package com.brivanix.kuaiya.ws.component.websocket;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import org.java_websocket.WebSocket;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what arrives on the phone's websocket server to its listeners, keyed by the path the
 * browser opened (e.g. "/v1/mobiles/linkstate"). Listeners are called on the websocket thread.
 */
public final class LinkMessageHub implements EventListenerProxy.Source<LinkMessageHub.LinkMessageListener> {

    public interface LinkMessageListener {
        void onOpen(String path, WebSocket socket);

        void onMessage(String path, String msg);
    }

    private static final LinkMessageHub INSTANCE = new LinkMessageHub();

    private final CopyOnWriteArrayList<LinkMessageListener> listeners = new CopyOnWriteArrayList<>();

    private LinkMessageHub() {
    }

    public static LinkMessageHub getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(LinkMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(LinkMessageListener listener) {
        listeners.remove(listener);
    }

    public void notifyOpen(String path, WebSocket socket) {
        for (LinkMessageListener listener : listeners) {
            listener.onOpen(path, socket);
        }
    }

    public void notifyMessage(String path, String msg) {
        for (LinkMessageListener listener : listeners) {
            listener.onMessage(path, msg);
        }
    }
}
