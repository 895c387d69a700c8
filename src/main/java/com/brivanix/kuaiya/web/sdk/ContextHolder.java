package com.brivanix.kuaiya.web.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application context for the sharing service, and the listeners told when its HTTP server
 * starts, stops or fails. Listeners are called on the main thread.
 */
public class ContextHolder {

    public interface StateListener {
        void onStateChanged(HttpServer.State state);
    }

    private static final ContextHolder INSTANCE = new ContextHolder();

    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getContext();
    }

    public void addListener(StateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void notifyState(final HttpServer.State state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : listeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }
}
