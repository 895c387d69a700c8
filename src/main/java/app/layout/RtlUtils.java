package app.layout;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Layout direction of the app's current language (the default locale, which the language setting
 * sets), and the platform levels the layout and system code branch on.
 */
public class RtlUtils {

    private RtlUtils() {
    }

    /**
     * @return true when the current language is written right to left (Arabic, Hebrew, Persian,
     * Urdu, ...), so views mirror their start and end sides
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Start/end (relative) padding and text alignment exist from Android 4.2.
     */
    public static boolean isRtlSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isRelativePaddingSupported() {
        return isRtlSupported();
    }

    /**
     * Start/end margins exist from Android 4.2.
     */
    public static boolean isRelativeMarginSupported() {
        return isRtlSupported();
    }

    /**
     * From Android 5.0 the material edit text draws its underline inside its own padding, so that
     * padding is kept; older edit texts get their padding removed.
     */
    public static boolean keepsEditTextPadding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * HandlerThread.quitSafely exists from Android 4.3.
     */
    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The platform decodes lossless and transparent WebP resources itself from Android 4.3;
     * below that they go through the app's own WebP loader.
     */
    public static boolean isResourceLoadEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Screen capture (MediaProjection) exists from Android 5.0.
     */
    public static boolean isScreenRecordSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * MediaRecorder.pause and resume exist from Android 7.0.
     */
    public static boolean isPauseSupported() {
        return isNougatOrAbove();
    }

    public static boolean isNougatMr1OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * From Android 8.0 an app can no longer open a hotspot with its own name and password, so
     * sharing goes over Wi-Fi Direct or the local-only hotspot.
     */
    public static boolean isNewApi() {
        return isOreoOrAbove();
    }

    public static boolean isPieOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * From Android 10 an app can no longer switch Wi-Fi on or off by itself.
     */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
