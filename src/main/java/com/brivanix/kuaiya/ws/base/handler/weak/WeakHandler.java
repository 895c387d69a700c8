package com.brivanix.kuaiya.ws.base.handler.weak;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler (on the main thread unless a looper is given) that holds its target (a screen, view or dialog) weakly, so pending
 * messages do not keep it alive. Subclasses handle messages and check getTarget for null.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> targetRef;

    public WeakHandler(T target) {
        this(target, Looper.getMainLooper());
    }

    /** A handler on the given looper, for example that of a worker thread. */
    public WeakHandler(T target, Looper looper) {
        super(looper);
        targetRef = new WeakReference<T>(target);
    }

    /** The target, or null once it has been collected. */
    public T getTarget() {
        return targetRef.get();
    }
}
