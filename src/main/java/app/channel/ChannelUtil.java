package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

import java.util.Locale;

/**
 * The distribution channel of this build: the UMENG_CHANNEL meta-data of the manifest (the same
 * value the Umeng statistics report). "official" is the app's own site, "google_play" (or no
 * channel) the Play store, any other value a third-party app store.
 */
public final class ChannelUtil {
    private static final String META_CHANNEL = "UMENG_CHANNEL";
    private static final String CHANNEL_OFFICIAL = "official";
    private static final String CHANNEL_GOOGLE_PLAY = "google_play";

    private static String channel;

    private ChannelUtil() {
    }

    /**
     * The channel name, or "" when the manifest names none.
     */
    public static synchronized String getChannel() {
        if (channel == null) {
            channel = readChannel();
        }
        return channel;
    }

    public static boolean isOfficialChannel() {
        return CHANNEL_OFFICIAL.equals(getChannel().toLowerCase(Locale.ENGLISH));
    }

    /**
     * The Play store build: channel "google_play", or no channel at all.
     */
    public static boolean isPlayStoreChannel() {
        String name = getChannel().toLowerCase(Locale.ENGLISH);
        return name.isEmpty() || CHANNEL_GOOGLE_PLAY.equals(name);
    }

    public static boolean isThirdPartyStoreChannel() {
        String name = getChannel().toLowerCase(Locale.ENGLISH);
        return !name.isEmpty() && !CHANNEL_OFFICIAL.equals(name) && !CHANNEL_GOOGLE_PLAY.equals(name);
    }

    private static String readChannel() {
        Context context = AppContextHolder.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData != null ? metaData.get(META_CHANNEL) : null;
            return value != null ? value.toString().trim() : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
