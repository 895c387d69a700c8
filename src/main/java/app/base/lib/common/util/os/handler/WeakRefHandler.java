package app.base.lib.common.util.os.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so queued messages do not keep an activity, fragment or
 * view alive. get() returns null once the owner has been collected.
 */
public class WeakRefHandler<T> extends Handler {

    private final WeakReference<T> reference;

    /** Runs on the main looper. */
    public WeakRefHandler(T owner) {
        this(owner, Looper.getMainLooper());
    }

    public WeakRefHandler(T owner, Looper looper) {
        super(looper);
        reference = new WeakReference<>(owner);
    }

    public T get() {
        return reference.get();
    }
}
