package com.brivanix.kuaiya.web.util.comm;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.brivanix.library.app.AppContext;

/**
 * Small checks of the platform and of what the user granted this app.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Whether the user let this app read the phone's notifications (Settings, notification access),
     * which the notification listener service needs.
     */
    public static boolean isNotificationAccessEnabled() {
        Context context = AppContext.getContext();
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
