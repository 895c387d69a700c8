package com.brivanix.kuaiya.ws.component.registry;

import android.os.Handler;
import android.os.HandlerThread;

import com.brivanix.kuaiya.ws.base.log.Logger;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Watches objects whose owner has been destroyed (screens, fragments, ad managers, views): each one
 * is held weakly, and one that is still reachable a while later, after a collection, is logged as
 * retained. Null is ignored, so callers can pass fields that were never assigned.
 */
public class AdLifecycleRegistry {
    private static final String TAG = "AdLifecycleRegistry";

    /** How long a destroyed object gets to become unreachable before it is reported. */
    private static final long CHECK_DELAY_MS = 5000;

    private static AdLifecycleRegistry instance;

    private final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    private final Set<WatchedReference> watched = new HashSet<>();
    private final Handler handler;

    private AdLifecycleRegistry() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized AdLifecycleRegistry getInstance() {
        if (instance == null) {
            instance = new AdLifecycleRegistry();
        }
        return instance;
    }

    /** Watches an object whose owner has just been destroyed. */
    public void register(Object destroyed) {
        if (destroyed == null) {
            return;
        }
        final WatchedReference reference = new WatchedReference(destroyed, queue);
        synchronized (watched) {
            removeCollected();
            watched.add(reference);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                check(reference);
            }
        }, CHECK_DELAY_MS);
    }

    private void check(WatchedReference reference) {
        synchronized (watched) {
            removeCollected();
            if (!watched.contains(reference)) {
                return;
            }
        }
        // Give the collector a chance before calling the object retained.
        Runtime.getRuntime().gc();
        synchronized (watched) {
            removeCollected();
            if (watched.remove(reference)) {
                Logger.error(TAG, reference.className + " is still reachable after it was destroyed");
            }
        }
    }

    private void removeCollected() {
        Object cleared;
        while ((cleared = queue.poll()) != null) {
            watched.remove(cleared);
        }
    }

    private static final class WatchedReference extends WeakReference<Object> {
        final String className;

        WatchedReference(Object referent, ReferenceQueue<Object> queue) {
            super(referent, queue);
            className = referent.getClass().getName();
        }
    }
}
