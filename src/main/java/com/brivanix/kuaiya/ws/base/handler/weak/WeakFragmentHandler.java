package com.brivanix.kuaiya.ws.base.handler.weak;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly and runs onRefresh at most once per interval:
 * requests that arrive while a refresh is pending are folded into it.
 */
public abstract class WeakFragmentHandler<T> extends Handler {

    private static final int MSG_REFRESH = -0x5245;

    private final WeakReference<T> reference;
    private final int intervalMillis;

    public WeakFragmentHandler(T owner, int intervalMillis) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(owner);
        this.intervalMillis = intervalMillis;
    }

    public T get() {
        return reference.get();
    }

    /** Schedules onRefresh after the interval unless one is already pending. */
    public void requestRefresh() {
        if (!hasMessages(MSG_REFRESH)) {
            sendEmptyMessageDelayed(MSG_REFRESH, intervalMillis);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH) {
            onRefresh();
        }
    }

    /** Runs on the main thread; the owner may already be gone, see get(). */
    protected abstract void onRefresh();
}
