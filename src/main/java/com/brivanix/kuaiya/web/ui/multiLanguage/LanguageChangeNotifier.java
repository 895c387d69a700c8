package com.brivanix.kuaiya.web.ui.multiLanguage;

import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells screens and views that the user picked another language, so they reload their texts.
 * Listeners are called on the main thread.
 */
public final class LanguageChangeNotifier implements EventListenerProxy.Source<LanguageChangeNotifier.LanguageChangeListener> {

    public interface LanguageChangeListener {
        /**
         * @param needApply true when the new language still has to be applied to the listener's
         *                  screen (its resources were made before the change)
         */
        void onLanguageChanged(boolean needApply);
    }

    private static final LanguageChangeNotifier INSTANCE = new LanguageChangeNotifier();

    private final CopyOnWriteArrayList<LanguageChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LanguageChangeNotifier() {
    }

    public static LanguageChangeNotifier getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(LanguageChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(LanguageChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyLanguageChanged(final boolean needApply) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(needApply);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(needApply);
                }
            });
        }
    }

    private void dispatch(boolean needApply) {
        for (LanguageChangeListener listener : listeners) {
            listener.onLanguageChanged(needApply);
        }
    }
}
