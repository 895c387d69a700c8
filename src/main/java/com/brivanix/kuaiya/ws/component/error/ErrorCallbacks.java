package com.brivanix.kuaiya.ws.component.error;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that redraw their error or tip texts. notifyCallbacks calls every registered callback
 * on the calling thread, for example after the display language changed.
 */
public final class ErrorCallbacks implements EventListenerProxy.Source<ErrorCallbacks.ErrorCallback> {

    public interface ErrorCallback {
        void onError();
    }

    private static final ErrorCallbacks INSTANCE = new ErrorCallbacks();

    private final CopyOnWriteArrayList<ErrorCallback> callbacks = new CopyOnWriteArrayList<>();

    private ErrorCallbacks() {
    }

    public static ErrorCallbacks getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(ErrorCallback callback) {
        callbacks.addIfAbsent(callback);
    }

    @Override
    public void removeListener(ErrorCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyCallbacks() {
        for (ErrorCallback callback : callbacks) {
            callback.onError();
        }
    }
}
