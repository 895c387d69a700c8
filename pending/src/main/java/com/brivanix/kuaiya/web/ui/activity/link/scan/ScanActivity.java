/*
 * Scans QR codes from the camera preview and hands the result back to the caller. initData starts
 * a "WebShareScan" HandlerThread and opens the WsCameraManager camera. Once the preview runs,
 * message 1 on decodeHandler makes ScanHandler call decodeFrame on that thread; an empty decode
 * queues the message again 300 ms later. A decoded string is handled on the UI thread. A web QR
 * code is returned with extra "data_scan_web_qrcode" and the screen finishes; any other text
 * appears in a dialog whose dismissal resumes scanning. onPause stops the preview and pending
 * decodes, onRestart reopens the camera with the same callback, and onDestroy quits the thread and
 * releases the camera.
 */
package com.brivanix.kuaiya.web.ui.activity.link.scan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardHelper;
import com.brivanix.kuaiya.ws.base.media.MediaPlayerUtils;
import com.brivanix.kuaiya.ws.base.os.handler.ActivityHandler;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.browser.BrowserOpener;
import com.brivanix.kuaiya.ws.component.camera.WsCameraManager;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeDecoder;
import com.brivanix.kuaiya.ws.component.res.IconUtils;
import com.brivanix.kuaiya.ws.component.stats.Analytics;
import com.brivanix.kuaiya.ws.component.stats.StatsConfig;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.close.CloseEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.auth.QrAuthManager;

public class ScanActivity extends BaseActivity {

    private TitleView titleView;

    private SurfaceView surfaceView;
    /**
     * Tapping the crop area triggers autofocus in onClick.
     */
    private View cropView;

    private ImageView lineImage;

    /**
     * Set once in setupFlash; while false the flash button is never looked up or wired.
     */
    private boolean hasFlash;
    private Fab flashButton;
    /**
     * Tracks the toggle state; onPause resets it to false along with the icon.
     */
    private boolean flashOn;

    private WsCameraManager cameraManager;
    /**
     * Kept so onRestart can reopen the camera with the same callback, which restarts the decode
     * loop through onCameraReady.
     */
    private WsCameraManager.OpenCallback cameraCallback;

    /**
     * Created in onResume and released in onStop, so it may be null when decodeFrame runs; the
     * beep is then skipped.
     */
    private MediaPlayer beepPlayer;

    /**
     * Bound to the "WebShareScan" thread's looper; message what 1 means "decode one preview
     * frame".
     */
    private Handler decodeHandler;

    /**
     * Held so handleScanResult can avoid opening a second dialog while one is still showing.
     */
    private MessageDialog resultDialog;

    /**
     * Asks for camera permission through the fragment's host activity, which must be a
     * BaseActivity because of the cast. On grant, the scanner is started for a result through the
     * fragment; denial does nothing.
     */
    public static void startScanForResult(final BaseFragment fragment) {
        ((BaseActivity) fragment.getActivity()).requestPermission(Manifest.permission.CAMERA, R.string.permission_explain_camera_scan, new PermissionCallback() {
            @Override
            public void onGranted(String... permission) {
                // Only the first granted permission is checked.
                if (Manifest.permission.CAMERA.equals(permission[0])) {
                    Intent intent = new Intent(fragment.getActivity(), ScanActivity.class);
                    fragment.startActivityForResult(intent, 3, 11);
                }
            }

            @Override
            public void onDenied(String... permission) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public void initView() {
        initTitleView();

        bindViews();

        startScanLine();

        setupFlash();
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);

        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        cropView = findViewById(R.id.layout_scan_crop);
        // Taps go to onClick below, which branches on the view id.
        cropView.setOnClickListener(this);
    }

    private void startScanLine() {
        lineImage = (ImageView) findViewById(R.id.imageview_line);
        // Moves the line on the Y axis from the parent's top (0) to its bottom (1) with X fixed;
        // for a 600 px tall parent it travels 0 to 600 px in 1500 ms, then jumps back and repeats
        // forever.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        lineImage.startAnimation(animation);
    }

    private void setupFlash() {
        try {
            // If the feature query throws, hasFlash stays false and the flash button is left
            // unwired.
            hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        if (hasFlash) {
            flashButton = (Fab) findViewById(R.id.fab_flash);
            // Starts with the unlit icon; onCameraReady makes the button visible once the preview
            // is running.
            flashButton.setIcon(createFlashIcon(false));
            flashButton.setOnClickListener(this);
        }
    }

    private Drawable createFlashIcon(boolean highlight) {
        // White tint marks the flash as on, black_600 as off.
        return IconUtils.getTintedDrawable(R.drawable.vc_scan_flash, highlight ? R.color.white : R.color.black_600);
    }

    @Override
    public void initData() {
        // The decode thread must exist before the camera opens, because onCameraReady posts to
        // decodeHandler.
        startDecodeThread();

        openCamera();
    }

    private void startDecodeThread() {
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so
        // decodeHandler is usable right away.
        HandlerThread handlerThread = new HandlerThread("WebShareScan");
        handlerThread.start();
        decodeHandler = new ScanHandler(this, handlerThread.getLooper());
    }

    // Decodes the current preview frame; retries later if nothing was found
    private void decodeFrame() {
        try {
            // Reads the latest preview buffer with the preview's current width and height; an
            // empty or null result means no code was found.
            String data = QrCodeDecoder.decode(cameraManager.getPreviewBuffer(),
                    cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight());
            if (!TextUtils.isEmpty(data)) {
                // Stops the polling loop; scanning resumes only when onDestroy, a web result's
                // finish or the result dialog's dismissal takes over.
                decodeHandler.removeMessages(1);
                if (beepPlayer != null) {
                    beepPlayer.start();
                }
                handleScanResult(data);
            } else {
                // Polls about every 300 ms plus decode time, for example roughly three attempts
                // per second when decoding is fast.
                decodeHandler.sendEmptyMessageDelayed(1, 300);
            }
        } catch (Exception | Error e) {
            // Errors are printed and reported; no message is queued again in this branch.
            e.printStackTrace();
            Analytics.reportError(e);
        }
    }

    private void openCamera() {
        cameraManager = WsCameraManager.getInstance();
        // Preview surface, size type and fps mode are set before openCamera so they apply to the
        // opened camera.
        cameraManager.prepare();
        cameraManager.setPreviewSurface(surfaceView);
        cameraManager.setPreviewSizeType(8);
        cameraManager.setUseDefaultPreviewFps(true);

        cameraCallback = new WsCameraManager.OpenCallback() {
            @Override
            public void onOpen(boolean isSuccessed) {
                if (isSuccessed) {
                    onCameraReady();
                } else {
                    // The error dialog is skipped once the activity is destroyed.
                    if (!destroyed) {
                        showCameraError();
                    }
                }
            }
        };

        cameraManager.openCamera(cameraCallback);
    }

    private void onCameraReady() {
        cameraManager.setIsAutoFocusAtPreview(true);
        // Keeps refocusing every 1500 ms during the preview.
        cameraManager.setAutoFocusAtPreviewInterval(1500);

        // Wait until the preview is running before decoding frames
        while (!cameraManager.isPreviewing()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // No frame callback is installed; decodeFrame pulls frames by calling getPreviewBuffer
        // instead.
        cameraManager.setFrameCallback((WsCameraManager.FrameCallback) null);

        if (hasFlash) {
            // The visibility change is posted to the UI thread because this may run on the camera
            // callback's thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flashButton.setVisibility(View.VISIBLE);
                }
            });
        }

        // Starts the decode loop 300 ms after the preview is confirmed running.
        decodeHandler.sendEmptyMessageDelayed(1, 300);
    }

    private void showCameraError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(ScanActivity.this);
                builder.setTitle(R.string.comm_tip);
                builder.setMessage(R.string.scan_open_camera_fail);
                builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Cancelable, so the dialog can close without the confirm button's finish, leaving
                // the screen open.
                builder.setCancelable(true);
                builder.show();
            }
        });
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        getEventListenerProxy().register(CloseEvent.getInstance(), new CloseEvent.Listener() {
            @Override
            public void onClose(boolean success) {
                if (success) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_scan_crop: {
                // Autofocus is requested only while previewing and when the camera reports it can
                // focus.
                if (cameraManager.isPreviewing() && cameraManager.canAutoFocus()) {
                    cameraManager.autoFocus();
                }
            }
            break;

            case R.id.fab_flash: {
                try {
                    if (flashOn) {
                        cameraManager.closeFlash();
                        flashButton.setIcon(createFlashIcon(false));
                    } else {
                        cameraManager.openFlash();
                        flashButton.setIcon(createFlashIcon(true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The state flips after the attempt, whether or not the flash call threw.
                flashOn = !flashOn;
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Any earlier player is released before a new one is made; MediaPlayer.create returns
            // null when it fails, which decodeFrame tolerates.
            if (beepPlayer != null) MediaPlayerUtils.release(beepPlayer);
            beepPlayer = MediaPlayer.create(this, R.raw.beep);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Guards the case where initData has not yet created the handler.
        if (decodeHandler != null) {
            decodeHandler.removeMessages(1);
        }

        // The button is hidden with an unlit icon below, and onCameraReady shows it again after
        // the camera reopens.
        flashOn = false;
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }

        if (flashButton != null) {
            flashButton.setVisibility(View.INVISIBLE);
            flashButton.setIcon(createFlashIcon(false));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with onResume's creation, so no player is held while the activity is stopped.
        MediaPlayerUtils.release(beepPlayer);
        beepPlayer = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reopening with the saved callback runs onCameraReady again, which restarts autofocus,
        // the flash button and the decode loop.
        cameraManager.openCamera(cameraCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending decodes are dropped before the looper quits, ending the "WebShareScan" thread;
        // then the camera is released.
        decodeHandler.removeMessages(1);
        decodeHandler.getLooper().quit();
        cameraManager.release();
    }

    private void handleScanResult(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Web QR codes go back to the caller as RESULT_OK with extra
                // "data_scan_web_qrcode"; any other text is shown in a dialog.
                if (QrAuthManager.getInstance().isWebQrCode(result)) {
                    Intent intent = new Intent();
                    intent.putExtra("data_scan_web_qrcode", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    try {
                        // A second result that arrives while the dialog is visible is dropped.
                        if (resultDialog == null || !resultDialog.isShowing()) {
                            showResultDialog(result);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showResultDialog(final String result) {
        // No dialog is built for a destroyed activity.
        if (!destroyed) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(ScanActivity.this);
            builder.setTitle(R.string.scan_result);
            // The scanned text is shown as raw text rather than as a string resource.
            builder.setMessageText(result);
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.scan_open_webpager, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scanned text is opened in the browser as given, with the current stats
                    // source.
                    BrowserOpener.open(result, StatsConfig.getSource());
                }
            });
            builder.setNeutralButton(R.string.comm_copy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardHelper.copy(result, R.string.comm_copy_to_clipboard);
                }
            });
            builder.setCancelable(true);
            resultDialog = builder.show();

            // Resume scanning once the result dialog is closed
            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    decodeHandler.sendEmptyMessageDelayed(1, 300);
                }
            });
        }
    }

    /**
     * As a static nested class it holds no implicit reference to the activity; it reaches it
     * through getActivity and ignores messages when that returns null. It runs on the decode
     * thread, which is why handleScanResult switches to the UI thread.
     */
    private static class ScanHandler extends ActivityHandler<ScanActivity> {

        private ScanHandler(ScanActivity activity, Looper looper) {
            super(activity, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanActivity activity = getActivity();

            if (activity != null) {
                // Messages that arrive after destruction are ignored.
                if (activity.destroyed) {
                    return;
                }

                switch (msg.what) {
                    case 1: {
                        activity.decodeFrame();
                        break;
                    }
                }
            }
        }
    }
}
