package com.brivanix.kuaiya.ws.component.webshareSdk.listener;

import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries the HTTP server's state (START, STOP, ERROR) from the server thread to the service that
 * restarts it, the link manager and the screens. States reach the listeners on the main thread, in
 * the order the server reported them.
 */
public class WebShareStateListener implements EventListenerProxy.Source<WebShareStateListener.Listener> {

    public interface Listener {
        void onHttpServerStateChanged(HttpServer.State state);
    }

    private static volatile WebShareStateListener instance;

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The last state reported; STOP until the server first binds its port.
     */
    private volatile HttpServer.State state = HttpServer.State.STOP;

    public static WebShareStateListener getInstance() {
        if (instance == null) {
            synchronized (WebShareStateListener.class) {
                if (instance == null) {
                    instance = new WebShareStateListener();
                }
            }
        }
        return instance;
    }

    private WebShareStateListener() {
    }

    @Override
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public HttpServer.State getState() {
        return state;
    }

    public boolean isServerStarted() {
        return state == HttpServer.State.START;
    }

    public void onHttpServerStateChanged(final HttpServer.State newState) {
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onHttpServerStateChanged(newState);
                }
            }
        });
    }
}
