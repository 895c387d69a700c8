/*
 * Wraps the legacy android.hardware.Camera as a process-wide singleton: open, close, repeating
 * autofocus and torch changes are posted as messages to a private HandlerThread so they run in
 * order off the caller's thread, while startPreview and stopPreview are synchronized and called
 * directly. A caller sets options such as the preview size type and fps mode, calls open with a
 * callback, binds a SurfaceView through setPreviewSurface, then starts the preview to receive
 * frames through a PreviewListener. An orientation sensor registered during preview tracks how the
 * device is held, and decodeBarcode rotates a preview frame and hands it to ZBar.
 */
package com.brivanix.kuaiya.web.sdk.manager.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.brivanix.kuaiya.web.sdk.ContextHolder;
import com.brivanix.kuaiya.web.sdk.util.CameraSizeUtils;
import com.brivanix.kuaiya.web.sdk.util.log.Logger;
import com.dtr.zbar.build.ZBarDecoder;

import java.io.IOException;
import java.util.List;
import java.util.TreeSet;

@SuppressWarnings("deprecation")
public class DmCameraManager implements AutoFocusCallback, PictureCallback, PreviewCallback, SensorEventListener,
        Callback {
    private static final String TAG = DmCameraManager.class.getSimpleName();
    /**
     * Set once through getInstance; volatile so the double-checked lock publishes a fully built
     * instance.
     */
    private static volatile DmCameraManager instance;
    private Camera camera;
    /**
     * Stays -1 until open or switchCamera picks an id; switchCamera treats a value below 0 as no
     * camera in that direction.
     */
    private int cameraId = -1;
    private int cameraDegrees;
    private int sensorDegrees;
    private boolean frontFacing = true;
    /**
     * Open reads this to pick a camera, and the handler overwrites it from frontFacing after a
     * successful fresh open, so afterwards it matches the camera in use.
     */
    private boolean backCamera = true;

    private boolean previewing;
    /**
     * Selects which CameraSizeUtils helper picks the preview size on open, 1 to 8; the default 6
     * uses getFrontQvgaSize.
     */
    private int previewSizeType = 6;
    private Size previewSize;
    private int previewFormat = -1;
    private boolean useDefaultFps;
    private int previewFps;
    private byte[] previewBuffer;
    private boolean autoFocusAtPreview;
    /**
     * Milliseconds between runs of the repeating autofocus loop; reset restores 5000.
     */
    private long autoFocusInterval = 5000;

    private int jpegQuality = 100;
    private TreeSet<Float> supportPreviewRatios = new TreeSet<Float>();

    private SensorManager sensorManager;
    private Sensor rotationSensor;

    private boolean surfaceReady;
    private SurfaceView previewView;
    private SurfaceHolder surfaceHolder;

    /**
     * Runs on the WebShareCamera thread: message 0 opens, 1 closes, 2 runs one autofocus and
     * reschedules itself, 3 and 4 turn the torch on and off.
     */
    private Handler handler;
    private OpenCallback openCallback;
    private PreviewListener previewListener;
    private PictureListener pictureListener;

    private DmCameraManager() {
        HandlerThread ht = new HandlerThread("WebShareCamera");
        ht.start();
        handler = new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        final OpenCallback cb = openCallback;
                        // Records whether a camera was already held, so the catch below only
                        // releases a camera that this attempt opened.
                        final boolean wasOpen = camera != null;
                        try {
                            // An already open camera is reused as is, so settings changed since
                            // then, such as size type, fps mode or jpeg quality, only apply after
                            // a release.
                            if (camera == null) {
                                camera = Camera.open(cameraId);
                                if (camera == null) {
                                    Logger.error(TAG, "open camera fail");
                                    if (cb != null) {
                                        cb.onResult(false);
                                    }
                                } else {
                                    backCamera = frontFacing;
                                    Parameters parameters = camera.getParameters();
                                    cameraDegrees = CameraSizeUtils.getCameraDegrees(cameraId);
                                    // previewFps is the midpoint of the chosen range; Android
                                    // gives these ranges scaled by 1000, so {15000, 30000} yields
                                    // 22500. The default mode only reads the current range, the
                                    // other mode applies the first supported one.
                                    if (useDefaultFps) {
                                        int[] fpsRange = new int[2];
                                        parameters.getPreviewFpsRange(fpsRange);
                                        previewFps = (fpsRange[0] + fpsRange[1]) / 2;
                                    } else {
                                        List<int[]> fps = parameters.getSupportedPreviewFpsRange();
                                        int[] fpsRange = fps.get(0);
                                        previewFps = (fpsRange[0] + fpsRange[1]) / 2;
                                        parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                                    }
                                    // A type outside 1 to 8 keeps the previous previewSize; with
                                    // none yet, the next line throws and the catch reports failure
                                    // and releases the camera.
                                    switch (previewSizeType) {
                                        case 1:
                                            previewSize = CameraSizeUtils.getBackHdSize(parameters);
                                            break;
                                        case 2:
                                            previewSize = CameraSizeUtils.getBackFullHdSize(parameters);
                                            break;
                                        case 3:
                                            previewSize = CameraSizeUtils.getBack2kSize(parameters);
                                            break;
                                        case 4:
                                            previewSize = CameraSizeUtils.getBack4kSize(parameters);
                                            break;
                                        case 5:
                                            previewSize = CameraSizeUtils.getBack8kSize(parameters);
                                            break;
                                        case 6:
                                            previewSize = CameraSizeUtils.getFrontQvgaSize(parameters);
                                            break;
                                        case 7:
                                            previewSize = CameraSizeUtils.getFrontVgaSize(parameters);
                                            break;
                                        case 8:
                                            previewSize = CameraSizeUtils.getFrontHdSize(parameters);
                                            break;
                                    }
                                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                                    previewFormat = parameters.getPreviewFormat();
                                    parameters.setJpegQuality(jpegQuality);
                                    camera.setParameters(parameters);

                                    Logger.info(TAG, "open camera success, size w is " + previewSize.width
                                            + " , h is " + previewSize.height + " ,format is " + previewFormat
                                            + " ,camera degress is " + cameraDegrees);
                                    // Replaced on each fresh open, so the set describes the camera
                                    // opened last.
                                    supportPreviewRatios = CameraSizeUtils.getSupportPreviewRatios(parameters);
                                    if (cb != null) {
                                        cb.onResult(true);
                                    }
                                }
                            } else {
                                Logger.info(TAG, "open camera success");
                                if (cb != null) {
                                    cb.onResult(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(TAG, "open camera fail");
                            if (!wasOpen && camera != null) {
                                stopPreview();
                                camera.release();
                                camera = null;
                            }
                            if (cb != null) {
                                cb.onResult(false);
                            }
                        } finally {
                            // The callback fires once: it is cleared after every open attempt,
                            // whether it succeeds or fails, unless open stored a newer one meanwhile.
                            synchronized (DmCameraManager.this) {
                                if (openCallback == cb) {
                                    openCallback = null;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (camera != null) {
                            Logger.info(TAG, "close camera");
                            stopPreview();
                            camera.release();
                            camera = null;
                        }
                        // Runs even when no camera is open, so a close always clears the last
                        // frame and the picture listener.
                        previewBuffer = null;
                        previewing = false;
                        pictureListener = null;
                        break;

                    case 2:
                        try {
                            if (camera != null) {
                                camera.autoFocus(DmCameraManager.this);
                                // The loop ends when the camera is closed, when autoFocus throws
                                // and the reschedule is skipped, or when message 2 is removed by
                                // stopPreview, release or setIsAutoFocusAtPreview(false).
                                sendEmptyMessageDelayed(2, autoFocusInterval);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        setFlash(true);
                        break;
                    case 4:
                        setFlash(false);
                        break;
                }
            }

            // With no camera, opens the one chosen by backCamera and applies the torch once open
            // reports success, replacing any open callback still pending. With a camera open, the
            // torch changes only when backCamera is set.
            private void setFlash(final boolean enable) {
                if (camera == null) {
                    open(new OpenCallback() {
                        @Override
                        public void onResult(boolean r) {
                            if (r) {
                                applyFlash(enable);
                            }
                        }
                    });
                } else {
                    if (backCamera) {
                        applyFlash(enable);
                    }
                }
            }

            // camera must be not null here
            private void applyFlash(boolean on) {
                try {
                    Parameters parameter = camera.getParameters();
                    if (on) {
                        parameter.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    } else {
                        parameter.setFlashMode(Parameters.FLASH_MODE_OFF);
                    }
                    camera.setParameters(parameter);
                    // If no preview runs, one is started with no listener for about 50 ms and
                    // stopped again, under the same lock as startPreview and stopPreview so calls
                    // from other threads cannot interleave.
                    synchronized (DmCameraManager.this) {
                        if (!DmCameraManager.this.previewing) {
                            startPreview(null);
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            stopPreview();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // ContextHolder must hold a context before the first getInstance call; the orientation
        // sensor is only registered while previewing.
        sensorManager = (SensorManager) ContextHolder.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * The first caller builds the instance and its handler thread; later calls return it without
     * taking the lock.
     */
    public static DmCameraManager getInstance() {
        if (instance == null) {
            synchronized (DmCameraManager.class) {
                if (instance == null) {
                    instance = new DmCameraManager();
                }
            }
        }
        return instance;
    }

    public void onDestroy() {

    }

    //
    // BASE
    // -----------
    //

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * call this before open and preview
     */
    public void useBackCamera() {
        backCamera = true;
    }

    public boolean isBackCamera() {
        return backCamera;
    }

    public int getCameraDegrees() {
        return cameraDegrees;
    }

    public int getSensorDegress() {
        return sensorDegrees;
    }

    /**
     * Sum of the camera mounting angle and the device angle from onSensorChanged, e.g. 90 + -90 =
     * 0; the result is not wrapped into 0 to 359.
     */
    public int getRotateDegrees() {
        Logger.debug(TAG, "rotate " + (cameraDegrees + sensorDegrees));
        return cameraDegrees + sensorDegrees;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * call this before open and preview
     */
    public void setPreviewSizeType(int type) {
        previewSizeType = type;
    }

    public TreeSet<Float> getSupportPreviewRatioSet() {
        return supportPreviewRatios;
    }

    public void setUseDefaultPreviewFps(boolean use) {
        useDefaultFps = use;
    }

    public int getPreviewSizeType() {
        return previewSizeType;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Valid only after a successful open has set previewSize; before that these two getters throw
     * a NullPointerException.
     */
    public int getPreviewWidth() {
        return previewSize.width;
    }

    public int getPreviewHeight() {
        return previewSize.height;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public int getPreviewFps() {
        return previewFps;
    }

    /**
     * the last frame delivered to onPreviewFrame
     */

    public byte[] getPreviewBuffer() {
        return previewBuffer;
    }

    public boolean isAutoFocusAtPreview() {
        return autoFocusAtPreview;
    }

    /**
     * only break from not autofocus to autofocus will trigger autofocus
     */
    public void setIsAutoFocusAtPreview(boolean autoFocusAtPreview) {
        // Turning off cancels the pending loop; turning on starts it now only while previewing,
        // otherwise startPreview starts it later. Setting the same value again sends nothing.
        if (this.autoFocusAtPreview && !autoFocusAtPreview) {
            handler.removeMessages(2);
        } else if (!this.autoFocusAtPreview && autoFocusAtPreview && previewing) {
            handler.sendEmptyMessage(2);
        }
        this.autoFocusAtPreview = autoFocusAtPreview;
    }

    public void setAutoFocusAtPreviewInterval(long millis) {
        autoFocusInterval = millis;
    }

    public long getAutoFocusAtPreviewInterval() {
        return autoFocusInterval;
    }

    /**
     * single autofocus, not repeated
     */
    public void autoFocus() {
        // Runs on the caller's thread and does not reschedule; onAutoFocus ignores the outcome.
        try {
            if (camera != null) {
                camera.autoFocus(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setJpegQuality(int quality) {
        jpegQuality = quality;
    }

    /**
     * cost some time, when it's done, callback will be call
     */
    public void open(OpenCallback callback) {
        Logger.info(TAG, "open camera");
        // Stored under the lock because the handler thread reads and clears it when the open
        // finishes.
        synchronized (this) {
            openCallback = callback;
        }
        // The camera id is chosen here on the caller's thread, while the camera itself is opened
        // later on the handler thread.
        if (backCamera) {
            frontFacing = true;
            cameraId = CameraSizeUtils.getBackCameraId();
        } else {
            frontFacing = false;
            cameraId = CameraSizeUtils.getFrontCameraId();
        }
        handler.sendEmptyMessage(0);
    }

    public void release() {
        // Drops queued opens, focus runs and torch changes first so none of them runs after the
        // close; a callback whose open message is dropped is never called.
        handler.removeMessages(0);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.sendEmptyMessage(1);
    }

    public void switchCamera(OpenCallback callback) {
        Logger.info(TAG, "switch camera");
        synchronized (this) {
            openCallback = callback;
        }
        // The direction flips relative to backCamera, which itself only changes once the new
        // camera opens successfully.
        if (backCamera) {
            cameraId = CameraSizeUtils.getFrontCameraId();
            frontFacing = false;
        } else {
            cameraId = CameraSizeUtils.getBackCameraId();
            frontFacing = true;
        }
        // release queues the close and the next line queues the open, so the single handler thread
        // closes the old camera before opening the new one. Without a camera in that direction the
        // callback gets false at once, on the caller's thread.
        if (cameraId > -1) {
            release();
            handler.sendEmptyMessage(0);
        } else {
            if (openCallback != null) {
                openCallback.onResult(false);
            }
        }
    }

    /**
     * only set, will not start preview, you need invoke startPreview later
     */
    public void setPreviewSurface(SurfaceView surfaceView) {
        // Registers this object as the holder callback so surfaceReady follows the surface's
        // lifetime; call it before startPreview, which hands the holder to the camera.
        previewView = surfaceView;
        surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Takes effect only when not already previewing, so a second call keeps the first listener. A
     * failed setPreviewDisplay is logged, and the preview is not started.
     */
    public synchronized void startPreview(PreviewListener listener) {
        if (camera != null) {
            Logger.info(TAG, "start preview");
            if (!previewing) {
                previewListener = listener;
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                    previewing = false;
                    return;
                }
                // The display is rotated by the camera mounting angle only; the device angle is
                // reported through getRotateDegrees instead.
                camera.setDisplayOrientation(cameraDegrees);
                camera.setPreviewCallback(this);

                // add support for auto rotate
                sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);

                camera.startPreview();
                // The repeating autofocus starts only when enabled; setIsAutoFocusAtPreview can
                // start it later.
                if (autoFocusAtPreview) {
                    handler.sendEmptyMessage(2);
                }

                previewing = true;
            }
        } else {
            Logger.info(TAG, "start preview, camera is null");
        }
    }

    public synchronized void stopPreview() {
        // Does nothing beyond clearing the listener unless a preview runs, so the close message
        // and the open failure path can call it freely.
        if (previewing) {
            Logger.info(TAG, "stop preview");
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
            sensorManager.unregisterListener(this);
            handler.removeMessages(2);
        }
        previewListener = null;
    }

    public interface OpenCallback {
        void onResult(boolean result);
    }

    public interface PreviewListener {
        void onFrame(byte[] data);
    }

    public interface PictureListener {
        void onPicture(byte[] data);
    }

    /**
     * Restores the camera choice and the defaults for format, focus interval and jpeg quality; it
     * closes nothing and leaves the size type, fps mode and autofocus flag unchanged.
     */
    public void reset() {
        cameraId = -1;
        frontFacing = true;
        backCamera = true;
        previewFormat = -1;
        autoFocusInterval = 5000;
        jpegQuality = 100;

    }

    //
    // FLASH
    // -----------
    public void turnFlashOn() {
        // Queued on the handler so the torch change runs after any pending open or close.
        handler.sendEmptyMessage(3);

    }

    public void turnFlashOff() {
        handler.sendEmptyMessage(4);
    }

    //
    // SURFACE
    // -----------
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only this flag changes; surface events never start or stop the preview.
        surfaceReady = true;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    //
    // FOCUS
    // -----------

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    //
    // PREVIEW / PICTURE
    // -----------
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Keeps a reference to the camera's array rather than a copy, for getPreviewBuffer and
        // decodeBarcode. Because the camera was opened on the handler thread, frames arrive on
        // that thread.
        previewBuffer = data;
        if (previewListener != null) {
            previewListener.onFrame(data);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Null or empty data is only logged, and pictureListener is not called then.
        if (data != null && data.length > 0) {
            Logger.info(TAG, "picture taken, has data");
            if (pictureListener != null) {
                pictureListener.onPicture(data);
            }
        } else {
            Logger.error(TAG, "picture taken, data is null");
        }
    }

    //
    // SENSOR
    // -----------
    public boolean isSensorUpright() {
        // True for the two positions where onSensorChanged sets 0 or 180.
        return sensorDegrees == 0 || sensorDegrees == 180;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float pitch = event.values[1];
            float roll = event.values[2];
            // Roll within 45 degrees of flat or of upside down: pitch then picks 0 or 180, swapped
            // for the front camera. E.g. back camera, roll 10, pitch -30 gives 0 and pitch 30
            // gives 180. Roll 90 gives -90, roll -90 gives 90, and a pitch of exactly 180 leaves
            // the old value.
            if ((roll >= -45 && roll <= 45) || (roll >= 135 && roll <= 180) || (roll >= -180 && roll <= -135)) {
                if (pitch >= -180 && pitch <= 0) {
                    if (backCamera) {
                        sensorDegrees = 0;
                    } else {
                        sensorDegrees = 180;
                    }
                } else if (pitch > 0 && pitch < 180) {
                    if (backCamera) {
                        sensorDegrees = 180;
                    } else {
                        sensorDegrees = 0;
                    }
                }
            } else if (roll > 45 && roll < 135) {
                sensorDegrees = -90;
            } else if (roll > -135 && roll < -45) {
                sensorDegrees = 90;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //
    // DECODE
    // -----------
    public String decodeBarcode(byte[] data) {
        // An empty string comes back for null or empty data and whenever the decode throws, an
        // Error included; previewSize must be set and data must hold at least width times height
        // bytes, or the catch yields the empty string.
        String result = "";
		if (data == null || data.length == 0)
			return result;
		try {
			int w = getPreviewWidth();
			int h = getPreviewHeight();
			byte[] temp = new byte[data.length];

			// rotate the luminance plane by 90 degrees
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Source pixel (x, y) of the w-wide frame goes to row x, column h - 1 - y of
					// an h-wide image, a clockwise turn; with w = 4 and h = 3, offset 0 lands at
					// offset 2, the top-right corner. Bytes past w*h stay zero.
					int o=y * w + x;
					int i=x * h + h - y - 1;
					temp[i] = data[o];
				}
			}
            ZBarDecoder decoder = new ZBarDecoder();
            // Width and height are swapped to match the rotated buffer.
            result = decoder.decodeRaw(temp, h, w);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class RatioHelper {

        /**
         * Maps a type to a ratio: 1 gives 9/16, 2 gives 3/5, 3 gives 5/8, 5 gives 1, and any other
         * value, 4 included, keeps 3/4.
         */
        public static float getRatio(int type) {
            float ratio = 3f / 4f;
            switch (type) {
                case 1:
                    ratio = 9f / 16f;
                    break;
                case 2:
                    ratio = 3f / 5f;
                    break;
                case 3:
                    ratio = 5f / 8f;
                    break;
                case 5:
                    ratio = 1;
                    break;
            }
            return ratio;
        }
    }

}
