package shared.kit.core.app.setting;

import android.content.SharedPreferences;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.settings.AppSettings;

/**
 * Tells listeners when an on/off setting of AppSettings changes, with its key and new value. It
 * listens to the settings only while it has listeners.
 */
public final class SettingEvents implements EventListenerProxy.Source<SettingEvents.Listener> {

    public interface Listener {
        void onChanged(String key, boolean value);
    }

    private static final SettingEvents INSTANCE = new SettingEvents();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    // Kept in a field: the preferences hold their change listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    Map<String, ?> all = preferences.getAll();
                    Object value = all.get(key);
                    // Only on/off settings are reported; removed keys and other types are not.
                    if (value instanceof Boolean) {
                        notifyChanged(key, (Boolean) value);
                    }
                }
            };

    private SettingEvents() {
    }

    public static SettingEvents getEvent() {
        return INSTANCE;
    }

    @Override
    public synchronized void addListener(Listener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            AppSettings.getInstance().registerOnChangeListener(preferenceListener);
        }
    }

    @Override
    public synchronized void removeListener(Listener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            AppSettings.getInstance().unregisterOnChangeListener(preferenceListener);
        }
    }

    public void notifyChanged(String key, boolean value) {
        for (Listener listener : listeners) {
            listener.onChanged(key, value);
        }
    }
}
