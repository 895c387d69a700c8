package com.brivanix.kuaiya.web.util.comm;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * 读取应用资源(字符串、颜色、尺寸、图片)的工具方法
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static Resources getResources() {
        return AppContextHolder.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /** The string with the app's name filled in as its first argument. */
    public static String formatWithAppName(int resId) {
        return getResources().getString(resId, getResources().getString(R.string.app_name));
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    @SuppressWarnings("deprecation")
    public static ColorStateList getColorStateList(int resId) {
        return getResources().getColorStateList(resId);
    }

    /**
     * A dimension resource in whole pixels.
     */
    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     * The text of a toast tip, given as its string resource; 0 means no tip.
     */
    public static String getToastTip(int toastTipCode) {
        return toastTipCode == 0 ? "" : getString(toastTipCode);
    }
}
