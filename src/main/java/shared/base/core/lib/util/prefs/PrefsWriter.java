package shared.base.core.lib.util.prefs;

import android.content.SharedPreferences;

/**
 * Writes single values to SharedPreferences in the background (apply). A null preferences file
 * writes nothing.
 */
public final class PrefsWriter {

    private PrefsWriter() {
    }

    public static void put(SharedPreferences prefs, String key, boolean value) {
        if (prefs != null) {
            apply(prefs.edit().putBoolean(key, value));
        }
    }

    public static void put(SharedPreferences prefs, String key, int value) {
        if (prefs != null) {
            apply(prefs.edit().putInt(key, value));
        }
    }

    public static void put(SharedPreferences prefs, String key, long value) {
        if (prefs != null) {
            apply(prefs.edit().putLong(key, value));
        }
    }

    public static void put(SharedPreferences prefs, String key, float value) {
        if (prefs != null) {
            apply(prefs.edit().putFloat(key, value));
        }
    }

    public static void put(SharedPreferences prefs, String key, String value) {
        if (prefs != null) {
            apply(prefs.edit().putString(key, value));
        }
    }

    /**
     * Saves an editor's changes in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
