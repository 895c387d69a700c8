package com.brivanix.kuaiya.web.ui.multiLanguage;

import com.brivanix.kuaiya.web.R;

/**
 * The language keys the app offers (as stored by LanguagePrefs) and the name each one is shown
 * under. The names are written in their own language, so the same text shows whatever language
 * the app is in; "" follows the system.
 */
public final class LanguageCodes {

    private LanguageCodes() {
    }

    /** The string resource naming the language of a key; unknown keys read as "follow system". */
    public static int getLanguageNameResId(String language) {
        if ("English".equals(language)) {
            return R.string.language_english;
        } else if ("Thailand".equals(language)) {
            return R.string.language_thai;
        } else if ("Indonesia".equals(language)) {
            return R.string.language_indonesian;
        } else if ("Chinese_TW".equals(language)) {
            return R.string.language_chinese_tw;
        } else if ("Chinese_CN".equals(language)) {
            return R.string.language_chinese_cn;
        }
        return R.string.main_switch_system_language;
    }
}
