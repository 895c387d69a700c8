// Part of the stand-in for the ZBar QR scanning module (com.zbar.qrcode.decode), which Maven
// Central does not serve: the background thread that decodes preview frames for ScanActivity.
package com.zbar.qrcode.decode;

import android.os.Handler;
import android.os.HandlerThread;

import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;

final class DecodeThread extends HandlerThread {
    private final ScanActivity activity;
    private final Handler resultHandler;
    private DecodeHandler handler;

    DecodeThread(ScanActivity activity, Handler resultHandler) {
        super("ZBarDecode");
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (this) {
            handler = new DecodeHandler(activity, resultHandler, getLooper());
            notifyAll();
        }
    }

    /** The handler that takes MSG_DECODE frames; waits until the thread has started. */
    Handler getHandler() {
        synchronized (this) {
            while (handler == null && isAlive()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return handler;
        }
    }
}
