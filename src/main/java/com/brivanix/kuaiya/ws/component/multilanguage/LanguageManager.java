package com.brivanix.kuaiya.ws.component.multilanguage;

import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The language change as the component views see it: a listener without arguments that reloads its
 * texts. The change itself comes from LanguageChangeNotifier, on the main thread.
 */
public final class LanguageManager implements EventListenerProxy.Source<LanguageManager.LanguageListener> {

    public interface LanguageListener {
        void onLanguageChanged();
    }

    private static final LanguageManager INSTANCE = new LanguageManager();

    private final CopyOnWriteArrayList<LanguageListener> listeners = new CopyOnWriteArrayList<>();

    private LanguageManager() {
        LanguageChangeNotifier.getInstance().addListener(new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean needApply) {
                for (LanguageListener listener : listeners) {
                    listener.onLanguageChanged();
                }
            }
        });
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(LanguageListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(LanguageListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener (of both kinds) that the language has been changed and applied. */
    public void notifyLanguageChanged() {
        LanguageChangeNotifier.getInstance().notifyLanguageChanged(true);
    }
}
