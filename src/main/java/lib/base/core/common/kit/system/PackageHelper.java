package lib.base.core.common.kit.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * System services and what the device and this package support.
 */
public final class PackageHelper {

    private PackageHelper() {
    }

    /** The application's PackageManager. */
    public static PackageManager getPackageManager() {
        return AppContextHolder.getContext().getPackageManager();
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static SensorManager getSensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static MediaProjectionManager getMediaProjectionManager(Context context) {
        return (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /** From the application context, as the Wi-Fi service leaks an activity it is asked from. */
    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Whether the device has Wi-Fi Direct. */
    public static boolean isSupported(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
    }

    /** Whether Wi-Fi Direct can run on the 5 GHz band. */
    public static boolean isWifiDirect5gSupported(Context context) {
        if (!isSupported(context) || Build.VERSION.SDK_INT < 21) {
            return false;
        }
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.is5GHzBandSupported();
    }

    /**
     * Whether a link should use Wi-Fi Direct rather than the hotspot: where the device has it.
     */
    public static boolean shouldUseDirect(Context context) {
        return isSupported(context);
    }

    /** Whether this app is installed as a system app. */
    public static boolean isSystemApp(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** Whether the user has turned animations off (animator duration scale 0). */
    public static boolean isAnimationDisabled(Context context) {
        if (context == null || Build.VERSION.SDK_INT < 17) {
            return false;
        }
        float scale = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale == 0f;
    }

    /** Whether the device reports itself as low on memory (a low-RAM device). */
    public static boolean isLowMemoryDevice(Context context) {
        if (context == null || Build.VERSION.SDK_INT < 19) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isLowRamDevice();
    }

    /** Loading shows a text instead of the animated LoadingView where it should not animate. */
    public static boolean shouldUseTextLoading(Context context) {
        return isAnimationDisabled(context) || isLowMemoryDevice(context);
    }
}
