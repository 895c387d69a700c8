package com.brivanix.kuaiya.ws.base.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.brivanix.library.app.AppContext;

/**
 * Label and icon of an installed app, looked up by package name.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** The app's label, or the package name itself when no such app is installed. */
    public static String getAppName(String packageName) {
        PackageManager pm = AppContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label != null ? label.toString() : packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The app's launcher icon; throws NameNotFoundException when no such app is installed. */
    public static Drawable getAppIcon(String packageName) throws PackageManager.NameNotFoundException {
        return AppContext.getPackageManager().getApplicationIcon(packageName);
    }
}
