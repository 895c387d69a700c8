// Stand-in for ScanActivityHandler of the ZBar QR scanning module (com.zbar.qrcode.decode), which
// Maven Central does not serve. Created once the camera is open: it starts the preview and feeds
// preview frames, one at a time, to a decode thread until one holds a code, then hands the text to
// ScanActivity.onDecodeResult and stops asking for frames. quit() stops the preview and the thread.
//
// It needs from app.camera.CameraManager: startPreview(), stopPreview() and
// requestPreviewFrame(Handler, int what), which delivers the next preview frame (NV21) to the
// handler as a Message what with arg1 = width, arg2 = height and obj = the frame bytes.
package com.zbar.qrcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;

import app.camera.CameraManager;

public final class ScanActivityHandler extends Handler {
    static final int MSG_DECODE = 1;
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 3;
    static final int MSG_QUIT = 4;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final ScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public ScanActivityHandler(ScanActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(activity, this);
        decodeThread.start();
        CameraManager.get().startPreview();
        state = State.PREVIEW;
        requestFrame();
    }

    private void requestFrame() {
        Handler decoder = decodeThread.getHandler();
        if (decoder != null) {
            CameraManager.get().requestPreviewFrame(decoder, MSG_DECODE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (state == State.DONE) {
            return;
        }
        switch (msg.what) {
            case MSG_DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.onDecodeResult((String) msg.obj);
                break;
            case MSG_DECODE_FAILED:
                // Nothing found in that frame: ask for the next one.
                state = State.PREVIEW;
                requestFrame();
                break;
            default:
                break;
        }
    }

    /** Stops the preview and the decode thread; later results are dropped. */
    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Handler decoder = decodeThread.getHandler();
        if (decoder != null) {
            Message.obtain(decoder, MSG_QUIT).sendToTarget();
        }
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
