/*
 * Shows a camera preview under a sweeping line and runs QR scan rounds on a background handler
 * thread. initData starts that thread, configures the shared DmCameraManager with the layout's
 * SurfaceView and opens the camera. The onOpen callback waits for the surface, starts the preview
 * and posts the first MESSAGE_SCAN to ScanHandler. onPause closes the camera and drops queued scan
 * messages, onRestart reopens it, and onDestroy stops the looper and releases the beep player.
 */
package com.brivanix.kuaiya.web.activity.main;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseActivity;
import com.brivanix.kuaiya.web.server.camera.DmCameraManager;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;

import java.io.IOException;

/**
 * 二维码扫描页面
 */
public class ScanActivity extends BaseActivity implements DmCameraManager.CameraOpenListener {
    /**
     * The copy and retry listeners post the literal values 1 and 300, so changing these two
     * constants leaves them out of step.
     */
    private static final int MESSAGE_SCAN = 0x01;
    private static final int SCAN_INTERVAL = 300;
    private static final float MEDIA_VOLUME = 0.5F;
    Handler mThreadHandler;
    /**
     * Beep player; stays null when the raw resource cannot be loaded, so every use has to check
     * for null.
     */
    MediaPlayer mediaPlayer;
    DmCameraManager mCameraManager;
    private View mBackLayout;
    private SurfaceView mSurfaceView;
    private ImageView mLineImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initView();
        // initView has to run first, because initData hands mSurfaceView to the camera manager.
        initData();
    }

    @Override
    protected void initView() {
        mBackLayout = findViewById(R.id.layout_back);
        mBackLayout.setOnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        mLineImageView = (ImageView) findViewById(R.id.imageview_line);
        // Moves the line from the top of its parent (0) to the full parent height (1.0) over 2 s,
        // restarting from the top forever.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1f);
        translateAnimation.setDuration(2000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        mLineImageView.startAnimation(translateAnimation);
    }

    @Override
    protected void initData() {
        HandlerThread handlerThread = new HandlerThread("WebShareScan");
        handlerThread.start();
        // Scan messages are handled on this background looper rather than on the UI thread;
        // onDestroy quits it.
        mThreadHandler = new ScanHandler(this, handlerThread.getLooper());

        mCameraManager = DmCameraManager.INSTANCE;
        mCameraManager.setPreviewSurface(mSurfaceView);
        mCameraManager.setPreviewSizeType(6);
        mCameraManager.setUseDefaultPreviewFps(true);

        // The outcome is reported through onOpen, which starts the preview and the first scan
        // round.
        mCameraManager.openCamera(this);

        // Lets the hardware volume keys adjust the music stream that the beep plays on while this
        // activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(MEDIA_VOLUME, MEDIA_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // A missing or unreadable beep leaves the player null instead of stopping the scan
            // screen from opening.
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                umengEvent("scan_back");
                break;
            default:
                break;
        }
    }

    final void showScanMessageDialog(final String message) {
        // Posting to the UI thread lets this be called from the scan handler thread.
        runOnUiThread(new ScanMessageTask(this, message));
    }

    @Override
    public void onOpen(boolean success) {
        if (success) {
            mCameraManager.setIsAutoFocusAtPreview(true);
            mCameraManager.setAutoFocusAtPreviewInterval(5000);

            // Polls every 200 ms until the preview surface exists, blocking the calling thread; an
            // interrupt is printed and the wait goes on.
            while (!mCameraManager.isSurfaceViewCreated()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            mCameraManager.startPreview(null);
            // First scan round, 300 ms after the preview starts.
            mThreadHandler.sendEmptyMessageDelayed(MESSAGE_SCAN, SCAN_INTERVAL);
        } else {
            // The -1 and null give no second button, so the only choice is confirm, which closes
            // the screen.
            DialogHelper.showDialog(this, R.string.scan_open_camera_fail, R.string.comm_sure,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, -1, null);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraManager.closeCamera();
        // Clears queued scan messages so none are handled while the camera is closed.
        mThreadHandler.removeMessages(MESSAGE_SCAN);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The first open happens in initData, so here it reopens only after a return from the
        // stopped state; onOpen then posts a new scan round.
        mCameraManager.openCamera(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mThreadHandler.getLooper().quit();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
