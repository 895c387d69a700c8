package com.brivanix.kuaiya.web.sdk.manager.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, now or after a delay, from any thread.
 */
public final class DelayedRunner {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private DelayedRunner() {
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
