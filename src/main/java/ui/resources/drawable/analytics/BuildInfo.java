package ui.resources.drawable.analytics;

import android.os.Build;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import app.channel.ChannelUtil;

/**
 * What identifies this build when a user reports a problem: version, channel and device.
 */
public final class BuildInfo {

    private BuildInfo() {
    }

    /**
     * One line, e.g. "1.0 (1) official, Android 9 (28), Pixel 3".
     */
    public static String getSummary() {
        String channel = ChannelUtil.getChannel();
        return PackageUtils.getCurrentVersionName() + " (" + PackageUtils.getCurrentVersionCode() + ")"
                + (channel.isEmpty() ? "" : " " + channel)
                + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + "), " + Build.MODEL;
    }
}
