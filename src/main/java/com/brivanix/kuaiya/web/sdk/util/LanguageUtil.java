package com.brivanix.kuaiya.web.sdk.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.brivanix.kuaiya.web.sdk.ContextHolder;

import java.util.Locale;

/**
 * Enum singleton with only static helpers. Each call reads the current configuration locale again,
 * so a language change is seen at once.
 */
public enum LanguageUtil {
    INSTANCE;

    public static Locale getLocale() {
        Resources resources = ContextHolder.getInstance().getContext().getResources();
        Configuration conf = resources.getConfiguration();
        return conf.locale;
    }

    public static String getLanguage() {
        return getLocale().getLanguage();
    }

    public static String getCountry() {
        return getLocale().getCountry();
    }

    public static boolean isChinese() {
        // Matches any language code ending in "zh", so every Chinese region and script counts.
        return getLanguage().endsWith("zh");
    }

    public static boolean isSimplifiedChinese() {
        return getLanguage().equals("zh") && getCountry().equals("CN");
    }

    public static boolean isTraditionalChinese() {
        return getLanguage().equals("zh") && getCountry().equals("TW");
    }

    public static boolean isEnglish() {
        return getLanguage().equals("en");
    }

    public static boolean isThai() {
        return getLanguage().equals("th");
    }

    public static boolean isIndonesian() {
        // Locale reports Indonesian under the legacy code "in", not "id".
        return getLanguage().equals("in");
    }
}
