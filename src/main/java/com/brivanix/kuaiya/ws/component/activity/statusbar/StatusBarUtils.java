package com.brivanix.kuaiya.ws.component.activity.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Changes the status bar of a screen while it shows, e.g. black behind a full-screen picture.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Sets the bar color (Lollipop and later; earlier the bar keeps the theme's). With
     * iconsFollowColor the system icons are drawn dark on a light bar and light on a dark one, as
     * the screens do by default; without it they are drawn light.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean iconsFollowColor) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (iconsFollowColor && isLightColor(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
