package shared.kit.core.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.library.app.AppContext;

/**
 * Switches the app receives from its configuration service, kept across starts. Until a value
 * has been received, a switch is off. Like the service's address (app.ServerConfig) they are a
 * setting: at start the system property "app.discover.enabled" (a host run passes it, as it does
 * app.server.url), when set, is taken as the discover switch.
 */
public final class RemoteConfig {

    private static final String PREFS_NAME = "remote_config";
    /** Whether the discover (recommended apps) entry is offered in the lists. */
    private static final String KEY_DISCOVER_ENABLED = "discover_enabled";
    private static final String PROPERTY_DISCOVER_ENABLED = "app.discover.enabled";

    private static volatile RemoteConfig sInstance;

    private final SharedPreferences preferences;

    private RemoteConfig(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static RemoteConfig getInstance() {
        if (sInstance == null) {
            synchronized (RemoteConfig.class) {
                if (sInstance == null) {
                    sInstance = new RemoteConfig(AppContext.getContext());
                }
            }
        }
        return sInstance;
    }

    /** Stores the switches the setting gives; a switch it leaves unset keeps its stored value. */
    public static void applySetting() {
        String discover = System.getProperty(PROPERTY_DISCOVER_ENABLED);
        if (discover != null && !discover.trim().isEmpty()) {
            getInstance().setEnabled(Boolean.parseBoolean(discover.trim()));
        }
    }

    /** Whether the discover entry is switched on. */
    public boolean isEnabled() {
        return preferences.getBoolean(KEY_DISCOVER_ENABLED, false);
    }

    /** Stores the switch as received from the configuration service. */
    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_DISCOVER_ENABLED, enabled).apply();
    }
}
