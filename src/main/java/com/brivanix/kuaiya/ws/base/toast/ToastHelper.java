package com.brivanix.kuaiya.ws.base.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * Shows toasts with the application context, from any thread (the toast is posted to the main
 * thread).
 */
public final class ToastHelper {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    public static void show(int resId) {
        show(AppContextHolder.getString(resId));
    }

    public static void show(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        showToast(AppContextHolder.getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Shows the text under the given string, for example "Copied" over a copied password.
     */
    public static void show(CharSequence text, int titleResId) {
        show(AppContextHolder.getString(titleResId) + "\n" + text);
    }

    private static void showToast(final CharSequence text, final int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContextHolder.getContext(), text, duration).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHolder.getContext(), text, duration).show();
                }
            });
        }
    }
}
