/*
 * Wraps a single android.hardware.Camera behind a process-wide singleton. Opening, closing,
 * periodic autofocus and torch changes run as messages on one background HandlerThread, in the
 * order they are sent. Callers pick a facing and preview settings, call openCamera or switchCamera
 * with a one-shot callback, and then call startPreview with a frame callback. Each preview frame
 * goes to that callback, and the newest frame is also kept in previewBuffer. While previewing, the
 * orientation sensor tracks device rotation, which getRotateDegrees combines with the camera's
 * display orientation. SharedPreferences hold counters for opens, photos taken and GIFs created,
 * seeded once from existing files.
 */
package com.brivanix.kuaiya.web.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivanix.kuaiya.web.ui.view.cameraview.CameraManager;
import com.brivanix.kuaiya.web.util.comm.CameraUtil;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.library.app.AppContext;

import app.feature.storage.StoragePathManager;
import app.file.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.TreeSet;

public class DmCameraManager implements Camera.AutoFocusCallback, Camera.PictureCallback,
        Camera.PreviewCallback, SensorEventListener, SurfaceHolder.Callback {

    private static final String TAG = DmCameraManager.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile DmCameraManager instance;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private boolean surfaceReady;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    /**
     * cameraDegrees is the display orientation of the opened camera; sensorDegrees is the device
     * rotation from the sensor, one of 0, 90, -90 or 180.
     */
    private int cameraDegrees;
    private int sensorDegrees;
    private boolean previewing;
    /**
     * Stays -1 until openCamera or switchCamera resolves a camera id.
     */
    private int cameraId = -1;
    /**
     * pendingBackCamera is the facing that the queued open targets; it is copied to useBackCamera
     * only when that open succeeds, so a failed open keeps the previous facing.
     */
    private boolean pendingBackCamera = true;
    private boolean useBackCamera = true;
    private Camera.Size previewSize;
    /**
     * Selects which CameraUtil size chooser runs on open; with a value outside 1 to 8, the earlier
     * size is kept.
     */
    private int previewSizeType = 6;
    private boolean useDefaultPreviewFps;
    /**
     * Midpoint of the chosen fps range, in the Camera API's units of frames per second times 1000.
     */
    private int previewFps;
    private int previewFormat = -1;
    private byte[] previewBuffer;
    private boolean autoFocusAtPreview;
    private OpenCallback openCallback;
    private FrameCallback frameCallback;
    private PictureCallback pictureCallback;
    /**
     * Milliseconds between repeated autofocus calls while autofocus-at-preview is on.
     */
    private long autoFocusAtPreviewInterval = 5000;
    private int jpegQuality = 100;
    private TreeSet<Float> supportPreviewRatioSet = new TreeSet<>();

    static final int MSG_OPEN_CAMERA = 0;
    static final int MSG_CLOSE_CAMERA = 1;
    static final int MSG_AUTO_FOCUS_AT_PREVIEW = 2;
    static final int MSG_TURN_ON_FLASH = 3;
    static final int MSG_TURN_OFF_FLASH = 4;

    /**
     * Handler on the WebShareCamera thread; each MSG_ constant above is handled there in arrival
     * order.
     */
    private Handler handler ;

    private final String prefName = "pref_name_remote_camera";
    private final String keyOpenNum = "pref_key_open_num";
    private final String keyTakenNum = "pref_key_taken_num";
    private final String keyCreateGifNum = "pref_key_create_gif_num";
    private final String keyHasCalculateNum = "pref_key_has_calculate_num";

    private SharedPreferences prefs;

    private DmCameraManager() {
        sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // The thread runs for the life of the singleton; nothing here quits it.
        HandlerThread handlerThread = new HandlerThread("WebShareCamera");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_OPEN_CAMERA :
                        final OpenCallback callback = openCallback;
                        try {
                            // An already open camera is reused and only the callback is told
                            // success; facing, size and fps are left unchanged.
                            if (camera == null) {
                                camera = Camera.open(cameraId);
                                if (camera == null) {
                                    Logger.error(TAG, "open camera fail");
                                    if (callback != null) {
                                        callback.onOpened(false);
                                    }
                                    break;
                                }

                                useBackCamera = pendingBackCamera;
                                Camera.Parameters params = camera.getParameters();
                                cameraDegrees = CameraUtil.getCameraDisplayOrientation(cameraId);
                                // Example: a current range of 15000 to 30000 gives previewFps
                                // 22500; otherwise the first supported range is both applied and
                                // averaged.
                                if (useDefaultPreviewFps) {
                                    int[] range = new int[2];
                                    params.getPreviewFpsRange(range);
                                    previewFps = (range[0] + range[1]) / 2;
                                } else {
                                    List<int[]> supported = params.getSupportedPreviewFpsRange();
                                    int[] range = supported.get(0);
                                    previewFps = (range[0] + range[1]) / 2;
                                    params.setPreviewFpsRange(range[0], range[1]);
                                }
                                // For any other previewSizeType, previewSize keeps its earlier
                                // value; if none was ever set, the following setPreviewSize
                                // throws, and the catch releases the camera and reports failure.
                                switch (previewSizeType) {
                                    case 1 :
                                        previewSize = CameraUtil.getPreviewSizeForType1(params);
                                        break;
                                    case 2 :
                                        previewSize = CameraUtil.getPreviewSizeForType2(params);
                                        break;
                                    case 3 :
                                        previewSize = CameraUtil.getPreviewSizeForType3(params);
                                        break;
                                    case 4 :
                                        previewSize = CameraUtil.getPreviewSizeForType4(params);
                                        break;
                                    case 5 :
                                        previewSize = CameraUtil.getPreviewSizeForType5(params);
                                        break;
                                    case 6 :
                                        previewSize = CameraUtil.getPreviewSizeForType6(params);
                                        break;
                                    case 7 :
                                        previewSize = CameraUtil.getPreviewSizeForType7(params);
                                        break;
                                    case 8 :
                                        previewSize = CameraUtil.getPreviewSizeForType8(params);
                                        break;
                                    default :
                                        break;
                                }
                                params.setPreviewSize(previewSize.width, previewSize.height);
                                // The format is read from the device rather than set, so
                                // getPreviewFormat reports the camera's own default.
                                previewFormat = params.getPreviewFormat();
                                params.setJpegQuality(jpegQuality);
                                camera.setParameters(params);
                                Logger.info(TAG, "open camera success, size w is " + previewSize.width + " , h is "
                                        + previewSize.height + " ,format is " + previewFormat
                                        + " ,camera degress is " + cameraDegrees);
                                // Replaced on each fresh open, so it reflects the camera currently
                                // held.
                                supportPreviewRatioSet = CameraUtil.getSupportPreviewRatioSet(params);
                                if (callback != null) {
                                    callback.onOpened(true);
                                }
                            } else {
                                Logger.info(TAG, "open camera success");
                                if (callback != null) {
                                    callback.onOpened(true);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure after Camera.open releases the partly configured camera,
                            // so a later open starts again from null.
                            e.printStackTrace();
                            Logger.error(TAG, "open camera fail");
                            if (camera != null) {
                                camera.release();
                                camera = null;
                            }
                            if (callback != null) {
                                callback.onOpened(false);
                            }
                        } finally {
                            // The open callback is one-shot. It is cleared after every open
                            // attempt, whether it succeeded, returned null or threw, unless
                            // openCamera or switchCamera stored a newer one meanwhile.
                            synchronized (DmCameraManager.this) {
                                if (openCallback == callback) {
                                    openCallback = null;
                                }
                            }
                        }
                        break;
                    case MSG_CLOSE_CAMERA :
                        // stopPreview runs before release so that the preview callback and sensor
                        // listener are removed first.
                        if (camera != null) {
                            Logger.info(TAG, "close camera");
                            stopPreview();
                            camera.release();
                            camera = null;
                        }
                        // These are cleared even when no camera was open, so no old frame or
                        // preview state survives a close.
                        previewBuffer = null;
                        previewing = false;
                        pictureCallback = null;
                        break;
                    case MSG_AUTO_FOCUS_AT_PREVIEW :
                        try {
                            if (camera != null) {
                                camera.autoFocus(DmCameraManager.this);
                                // Re-posts itself, so focus repeats every
                                // autoFocusAtPreviewInterval ms until stopPreview, closeCamera or
                                // turning the option off removes the message, or the camera
                                // becomes null.
                                sendEmptyMessageDelayed(MSG_AUTO_FOCUS_AT_PREVIEW, autoFocusAtPreviewInterval);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_TURN_ON_FLASH :
                        setTorch(true);
                        break;
                    case MSG_TURN_OFF_FLASH :
                        setTorch(false);
                        break;
                    default :
                        break;
                }
            }


            // With no open camera, this opens one in the current facing and applies the torch from
            // the open callback, which runs on this same thread; with an open front camera, the
            // request is ignored.
            private void setTorch(final boolean on) {
                if (camera == null) {
                    openCamera(new OpenCallback() {
                        @Override
                        public void onOpened(boolean success) {
                            if (success) {
                                applyTorch(on);
                            }
                        }
                    });
                } else {
                    if (useBackCamera) {
                        applyTorch(on);
                    }
                }
            }

            private void applyTorch(boolean on) {
                try {
                    Camera.Parameters params = camera.getParameters();
                    if (on) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }
                    camera.setParameters(params);
                    // When no preview is running, a preview with no frame callback runs for 50 ms
                    // on this thread and is stopped again, so previewing ends up false.
                    if (!previewing) {
                        startPreview(null);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        stopPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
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

    /**
     * Seeds the counters from existing files once; later calls find the stored flag set and do
     * nothing.
     */
    public void initCounts(){
        saveInitialCounts();
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public void selectBackCamera() {
        useBackCamera = true;
    }

    public boolean isBackCamera() {
        return useBackCamera;
    }

    public int getCameraDegrees() {
        return cameraDegrees;
    }

    public int getSensorDegress() {
        return sensorDegrees;
    }

    /**
     * Example: cameraDegrees 90 with sensorDegrees -90 gives 0; the sum is not wrapped, so 270
     * plus 90 returns 360.
     */
    public int getRotateDegrees() {
        Logger.debug(TAG, "rotate " + (cameraDegrees + sensorDegrees));
        return cameraDegrees + sensorDegrees;
    }


    public boolean isPreviewing() {
        return previewing;
    }

    public void setPreviewSizeType(int sizeType) {
        previewSizeType = sizeType;
    }

    public TreeSet<Float> getSupportPreviewRatioSet() {
        return supportPreviewRatioSet;
    }

    public void setUseDefaultPreviewFps(boolean useDefaultPreviewFps) {
        this.useDefaultPreviewFps = useDefaultPreviewFps;
    }

    /**
     * Valid only after a successful open has chosen previewSize.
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
     * The latest frame array from onPreviewFrame; null before the first frame and after a close.
     */
    public byte[] getPreviewBuffer() {
        return previewBuffer;
    }

    public boolean isAutoFocusAtPreview() {
        return autoFocusAtPreview;
    }

    public void setIsAutoFocusAtPreview(boolean autoFocusAtPreview) {

        // Only changes of state act here: turning the option off drops the pending focus message,
        // and turning it on starts the loop at once if a preview is running; otherwise
        // startPreview starts the loop later.
        if (this.autoFocusAtPreview && !autoFocusAtPreview) {
            handler.removeMessages(MSG_AUTO_FOCUS_AT_PREVIEW);
        } else if (!this.autoFocusAtPreview && autoFocusAtPreview) {
            if (previewing) {
                handler.sendEmptyMessage(MSG_AUTO_FOCUS_AT_PREVIEW);
            }
        }
        this.autoFocusAtPreview = autoFocusAtPreview;
    }

    public void setAutoFocusAtPreviewInterval(long interval) {
        autoFocusAtPreviewInterval = interval;
    }

    public long getAutoFocusAtPreviewInterval() {
        return autoFocusAtPreviewInterval;
    }

    /**
     * Unlike the periodic focus, this runs on the caller's thread; exceptions from autoFocus are
     * printed and ignored.
     */
    public void triggerAutoFocus() {
        try {
            if (camera != null) {
                camera.autoFocus(DmCameraManager.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    /**
     * The callback is stored under the same lock that the open handler uses to clear it. The
     * facing comes from useBackCamera, and the actual open happens later on the camera thread.
     */
    public void openCamera(OpenCallback openCallback) {
        Logger.info(TAG, "open camera");
        synchronized (this) {
            this.openCallback = openCallback;
        }
        if (useBackCamera) {
            pendingBackCamera = true;
            cameraId = CameraUtil.getBackCameraId();
        } else {
            pendingBackCamera = false;
            cameraId = CameraUtil.getFrontCameraId();
        }
        handler.sendEmptyMessage(MSG_OPEN_CAMERA);
    }

    public void closeCamera() {
        handler.removeMessages(MSG_OPEN_CAMERA);
        handler.removeMessages(MSG_AUTO_FOCUS_AT_PREVIEW);
        handler.removeMessages(MSG_TURN_ON_FLASH);
        handler.removeMessages(MSG_TURN_OFF_FLASH);
        handler.sendEmptyMessage(MSG_CLOSE_CAMERA);
    }

    /**
     * Targets the facing opposite to useBackCamera. A negative id is treated as no such camera:
     * the callback is told false at once on the caller's thread, and the open camera is left
     * alone.
     */
    public void switchCamera(OpenCallback openCallback) {
        Logger.info(TAG, "switch camera");
        synchronized (this) {
            this.openCallback = openCallback;
        }
        if (useBackCamera) {
            cameraId = CameraUtil.getFrontCameraId();
            pendingBackCamera = false;
        } else {
            cameraId = CameraUtil.getBackCameraId();
            pendingBackCamera = true;
        }

        if (cameraId > -1) {
            // closeCamera removes any queued open, so the new open has to be posted after it; both
            // then run in order on the camera thread.
            closeCamera();
            handler.sendEmptyMessage(MSG_OPEN_CAMERA);
        } else {
            if (this.openCallback != null) {
                this.openCallback.onOpened(false);
            }
        }
    }

    public void setPreviewSurface(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceHolder = this.surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }


    /**
     * Requires a successful open and setPreviewSurface first. A second call while previewing keeps
     * the earlier frame callback, and if the display can't be set, nothing is started.
     */
    public void startPreview(FrameCallback frameCallback){
        if (camera != null) {
            Logger.info(TAG, "start preview");
            if (!previewing) {
                this.frameCallback = frameCallback;
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                    previewing = false;
                    return;
                }
                camera.setDisplayOrientation(cameraDegrees);
                camera.setPreviewCallback(this);
                // The orientation sensor is listened to only between startPreview and stopPreview.
                sensorManager.registerListener(this, orientationSensor,
                        SensorManager.SENSOR_DELAY_GAME);
                camera.startPreview();
                if (autoFocusAtPreview) {
                    handler.sendEmptyMessage(MSG_AUTO_FOCUS_AT_PREVIEW);
                }
                previewing = true;
            }
        } else {
            Logger.info(TAG, "start preview, camera is null");
        }
    }

    /**
     * frameCallback is cleared even when no preview was running.
     */
    public void stopPreview() {
        if (previewing) {
            Logger.info(TAG, "stop preview");
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
            sensorManager.unregisterListener(this);
            handler.removeMessages(MSG_AUTO_FOCUS_AT_PREVIEW);
        }
        frameCallback = null;
    }

    /**
     * Restores the facing and settings defaults for the next open without touching an open camera;
     * previewSizeType and the fps choice are kept.
     */
    public void reset() {
        cameraId = -1;
        pendingBackCamera = true;
        useBackCamera = true;
        previewFormat = -1;
        autoFocusAtPreviewInterval = 5000;
        jpegQuality = 100;
    }

    /**
     * Both flash requests are queued, so they run after any pending open or close.
     */
    public void turnOnFlash() {
        handler.sendEmptyMessage(MSG_TURN_ON_FLASH);
    }

    public void turnOffFlash() {
        handler.sendEmptyMessage(MSG_TURN_OFF_FLASH);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceReady is only tracked here; startPreview does not check it.
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The same array is kept and passed on to the callback.
        previewBuffer = data;
        if (frameCallback != null) {
            frameCallback.onFrame(data);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Null or empty data is only logged; a valid picture goes to pictureCallback if one is
        // set.
        if (data != null && data.length > 0) {
            Logger.info(TAG, "picture taken, has data");
            if (pictureCallback != null) {
                pictureCallback.onPicture(data);
            }
        } else {
            Logger.error(TAG, "picture taken, data is null");
        }
    }

    /**
     * sensorDegrees 0 or 180 counts as portrait; 90 or -90 counts as landscape.
     */
    public boolean isPortrait() {
        return sensorDegrees == 0 || sensorDegrees == 180;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // map pitch and roll of the orientation sensor to a device rotation
            float valueY = event.values[1];
            float valueZ = event.values[2];
            // Roll within 45 degrees of 0 or of ±180 lets the sign of pitch choose between 0 and
            // 180, with the front camera swapping them. Example with the back camera: roll 10 and
            // pitch -80 give 0; pitch 30 gives 180; roll 60 gives -90; roll -60 gives 90. Readings
            // outside every range leave sensorDegrees unchanged.
            if (-45 <= valueZ && valueZ <= 45 || 135 <= valueZ
                    && valueZ <= 180 || -180 <= valueZ && valueZ <= -135) {
                if (-180 <= valueY && valueY <= 0) {
                    if (useBackCamera) {
                        sensorDegrees = 0;
                    } else {
                        sensorDegrees = 180;
                    }
                } else if (0 < valueY && valueY < 180) {
                    if (useBackCamera) {
                        sensorDegrees = 180;
                    } else {
                        sensorDegrees = 0;
                    }
                }
            } else if (45 < valueZ && valueZ < 135) {
                sensorDegrees = -90;
            } else if (-135 < valueZ && valueZ < -45) {
                sensorDegrees = 90;
            }
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface FrameCallback {
        public void onFrame(byte[] data);
    }

    public interface PictureCallback {
        public void onPicture(byte[] data);
    }

    public interface OpenCallback {
        public void onOpened(boolean success);
    }

    /**
     * The preferences are loaded lazily once and then cached.
     */
    private SharedPreferences getSharedPref(){
        if (prefs == null){
            prefs = AppContext.getContext().getSharedPreferences(prefName,Context.MODE_PRIVATE);
        }
        return prefs;
    }
    private boolean hasCalculatedCounts(){
        return getSharedPref().getBoolean(keyHasCalculateNum,false);
    }
    private void markCalculated(){
        getSharedPref().edit().putBoolean(keyHasCalculateNum, true).apply();
    }
    /**
     * Example: 12 remote photos and 3 GIFs store opens 1, taken 12 and GIFs 3; with no photos,
     * opens is 0. The done flag is written only after the counts.
     */
    private void saveInitialCounts(){
        if (!hasCalculatedCounts()){
            int photoCount = CameraManager.getRemotePhotoCount();
            int gifCount = getGifCount();
            getSharedPref().edit().putInt(keyOpenNum,photoCount > 0 ? 1 : 0).putInt(keyTakenNum,photoCount).
                    putInt(keyCreateGifNum,gifCount).apply();
            markCalculated();
        }
    }

    /** GIF files in the GIF folder, counted as the GIF screen counts them; 0 when it can't be listed. */
    private static int getGifCount() {
        File[] files = new File(StoragePathManager.getInstance().getGifPath())
                .listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return FileUtils.isGifName(name);
                    }
                });
        return files == null ? 0 : files.length;
    }

    /**
     * Each increment reads the value and writes value plus one in two separate preference calls;
     * apply saves it asynchronously.
     */
    public void incrementOpenNum(){
        int openNum = getOpenNum();
        getSharedPref().edit().putInt(keyOpenNum,openNum + 1).apply();
    }
    public int getOpenNum(){
        return getSharedPref().getInt(keyOpenNum,0);
    }
    public void incrementTakenNum(){
        int takenNum = getTakenNum();
        getSharedPref().edit().putInt(keyTakenNum,takenNum + 1).apply();
    }
    public int getTakenNum(){
        return getSharedPref().getInt(keyTakenNum,0);
    }
    public void incrementCreateGifNum(){
        int createGifNum = getCreateGifNum();
        getSharedPref().edit().putInt(keyCreateGifNum,createGifNum + 1).apply();
    }
    public int getCreateGifNum(){
        return getSharedPref().getInt(keyCreateGifNum,0);
    }
}
