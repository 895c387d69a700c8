// Stand-in for ActivityTimer of the ZBar QR scanning module (com.zbar.qrcode.decode), which Maven
// Central does not serve: closes the scan screen after five minutes without a decode.
package com.zbar.qrcode.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ActivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    };
    private boolean shutdown;

    public ActivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Restarts the countdown. */
    public void onActivity() {
        handler.removeCallbacks(finishTask);
        if (!shutdown) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    /** Stops the countdown for good. */
    public void shutdown() {
        shutdown = true;
        handler.removeCallbacks(finishTask);
    }
}
