package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs one deferred task for its owner on the given looper: every schedule() pushes the run back to
 * syncDelayMillis from now, so a burst of changes ends in a single run. The owner is held weakly.
 */
public abstract class DelayedTaskHandler<T> extends Handler {
    private static final int MSG_RUN = 0;

    private final WeakReference<T> ownerRef;
    private final int syncDelayMillis;

    public DelayedTaskHandler(T owner, int syncDelayMillis, Looper looper) {
        super(looper);
        this.ownerRef = new WeakReference<>(owner);
        this.syncDelayMillis = syncDelayMillis;
    }

    /**
     * The owner, or null once it has been collected.
     */
    public T getOwner() {
        return ownerRef.get();
    }

    public abstract void runExport();

    public void schedule() {
        removeMessages(MSG_RUN);
        sendEmptyMessageDelayed(MSG_RUN, syncDelayMillis);
    }

    /**
     * Drops a pending run and ends the looper's thread once what is queued has run.
     */
    public void stop() {
        removeMessages(MSG_RUN);
        getLooper().quitSafely();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_RUN) {
            runExport();
        }
    }
}
