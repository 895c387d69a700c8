package com.brivanix.kuaiya.web.ui.multiLanguage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.library.app.AppContext;

/**
 * The language the user picked for the app: a key of the language list ("" follows the system,
 * "English", "Thailand", "Indonesia", "Chinese_TW", "Chinese_CN"), kept with the other settings.
 */
public final class LanguagePrefs {

    private static final String PREFS_NAME = "DmSettingPref";
    private static final String KEY_LANGUAGE = "pref_key_multi_language";

    private static volatile LanguagePrefs sInstance;

    /** The key last applied to the app's resources in this process; null before the first. */
    private static String sAppliedLanguage;

    private final SharedPreferences preferences;

    private LanguagePrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static LanguagePrefs getInstance() {
        if (sInstance == null) {
            synchronized (LanguagePrefs.class) {
                if (sInstance == null) {
                    sInstance = new LanguagePrefs(AppContext.getContext());
                }
            }
        }
        return sInstance;
    }

    public String getLanguage() {
        return preferences.getString(KEY_LANGUAGE, "");
    }

    /**
     * Stores the choice, applies it to the app's resources and tells the open screens, which
     * still show the old language.
     */
    public void setLanguage(String language) {
        if (language == null) {
            language = "";
        }
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
        applyLanguage(language);
        LanguageChangeNotifier.getInstance().notifyLanguageChanged(true);
    }

    /**
     * Applies the stored language to the app's resources when it is not the one applied last in
     * this process (the first call after start always applies). Screens call this before they
     * build their views.
     */
    public static synchronized void applyLanguageIfChanged() {
        try {
            String language = getInstance().getLanguage();
            if (!language.equals(sAppliedLanguage)) {
                applyLanguage(language);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private static synchronized void applyLanguage(String language) {
        AppContextHolder.getInstance().updateLanguage(language);
        sAppliedLanguage = language;
    }
}
