package com.brivanix.kuaiya.web.util;

import java.util.Locale;

/**
 * Layout choices that depend on the language: the layouts' text sizes fit the short Chinese
 * labels; other languages' longer labels get a smaller size where the screen asks.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    public static boolean useDefaultTextSize() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
