package com.brivanix.kuaiya.ws.component.leak;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.brivanix.kuaiya.ws.base.log.Logger;

import java.lang.ref.WeakReference;

/**
 * Reports objects that outlive their screen. A screen hands its views, adapters and fragments to
 * watch() when it is destroyed; if one of them can still be reached some seconds later, after a
 * garbage collection, something keeps a reference to it and it is logged as a leak.
 */
public final class LeakWatcher {

    private static final String TAG = "LeakWatcher";
    /** Time a watched object gets to become unreachable. */
    private static final long CHECK_DELAY_MS = 5000;

    private static volatile LeakWatcher sInstance;

    private final Handler mHandler;

    private LeakWatcher() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static LeakWatcher getInstance() {
        if (sInstance == null) {
            synchronized (LeakWatcher.class) {
                if (sInstance == null) {
                    sInstance = new LeakWatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * Watches an object that is about to be released. A null object is ignored.
     */
    public void watch(Object watched) {
        if (watched == null) {
            return;
        }
        final WeakReference<Object> reference = new WeakReference<>(watched);
        final String description = watched.getClass().getName() + "@"
                + Integer.toHexString(System.identityHashCode(watched));
        final long watchTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reference.get() == null) {
                    return;
                }
                Runtime.getRuntime().gc();
                if (reference.get() != null) {
                    long aliveMs = SystemClock.uptimeMillis() - watchTime;
                    Logger.error(TAG, description + " is still reachable " + aliveMs + " ms after its release");
                }
            }
        }, CHECK_DELAY_MS);
    }
}
