package com.brivanix.kuaiya.web.manager.event;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open screens and views that the app's language was changed, so they can reload
 * their texts. Listeners are called on the main thread.
 */
public class EventManager {

    public interface LanguageChangeListener {
        void onLanguageChanged();
    }

    private static final EventManager INSTANCE = new EventManager();

    private final CopyOnWriteArrayList<LanguageChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void addListener(LanguageChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(LanguageChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyLanguageChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchLanguageChanged();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchLanguageChanged();
                }
            });
        }
    }

    private void dispatchLanguageChanged() {
        for (LanguageChangeListener listener : listeners) {
            listener.onLanguageChanged();
        }
    }
}
