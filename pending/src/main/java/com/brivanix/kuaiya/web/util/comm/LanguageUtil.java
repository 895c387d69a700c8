/*
 * Reads the language and country of the app's current resource configuration and compares them
 * with fixed codes. Nothing is cached; every check reads the locale again.
 */
package com.brivanix.kuaiya.web.util.comm;

import java.util.Locale;

/**
 * 语言与地区相关的工具方法
 */
public enum LanguageUtil {
    INSTANCE;


    public static Locale getLocale() {
        return AppContextHolder.getResources().getConfiguration().locale;
    }


    public static String getLanguage2() {
        return getLocale().getLanguage();
    }

    public static String getCountry2() {
        return getLocale().getCountry();
    }


    public static boolean isChinese() {
        // Only the language is checked, and with endsWith rather than equals. So zh with any
        // country, including TW, counts as Chinese.
        return getLanguage2().endsWith("zh");

    }

    public static boolean isChinaMainland() {
        return getCountry2().equals("CN");
    }


    public static boolean isTaiwan() {
        return getCountry2().equals("TW");
    }

    public static boolean isEnglish() {
        return getLanguage2().equals("en");
    }


    public static boolean isThai() {
        return getLanguage2().equals("th");
    }


    public static boolean isIndonesian() {
        // The platform's Locale reports Indonesian under the legacy code "in" rather than "id".
        return getLanguage2().equals("in");
    }


}
