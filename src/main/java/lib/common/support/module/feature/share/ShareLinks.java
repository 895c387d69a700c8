package lib.common.support.module.feature.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * The links friends are sent to get the app: the Play store page for Play store builds, the
 * phone's app store for third-party store builds, and for the app's own (official) builds the
 * download link its service has given, kept across starts ("" until one has been given).
 */
public final class ShareLinks {

    private static final String PREFS_NAME = "share_link";
    private static final String KEY_OFFICIAL_LINK = "official_link";

    private ShareLinks() {
    }

    public static String primaryLink(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /** Opens whichever app store the friend's phone has. */
    public static String secondaryLink(String packageName) {
        return "market://details?id=" + packageName;
    }

    private static SharedPreferences getPrefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getOfficialLink() {
        return getPrefs().getString(KEY_OFFICIAL_LINK, "");
    }

    public static void setOfficialLink(String link) {
        getPrefs().edit().putString(KEY_OFFICIAL_LINK, link == null ? "" : link).apply();
    }
}
