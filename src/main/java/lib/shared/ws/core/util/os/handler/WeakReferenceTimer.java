package lib.shared.ws.core.util.os.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Calls onTick on the main thread every interval, from construction until cancel(). The owner is
 * held weakly; once it has been collected the timer stops by itself.
 */
public abstract class WeakReferenceTimer<T> {

    private final WeakReference<T> reference;
    private final int intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            if (getOwner() == null) {
                cancel();
                return;
            }
            onTick();
            if (!cancelled) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    public WeakReferenceTimer(T owner, int intervalMillis) {
        reference = new WeakReference<>(owner);
        this.intervalMillis = intervalMillis;
        handler.postDelayed(tick, intervalMillis);
    }

    /** The owner, or null once it has been collected. */
    public T getOwner() {
        return reference.get();
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    /** Runs on the main thread while the owner is alive and the timer is not cancelled. */
    protected abstract void onTick();
}
