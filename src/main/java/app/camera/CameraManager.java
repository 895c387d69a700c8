package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for the QR scanner: opens it on a preview surface, runs the preview and hands
 * single preview frames (NV21) to a decode handler.
 */
public final class CameraManager {

    private static CameraManager sInstance;

    private final Context context;
    private Camera camera;
    private Point resolution;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    /** Called once, before get(), with the application context. */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new CameraManager(context.getApplicationContext());
        }
    }

    public static synchronized CameraManager get() {
        return sInstance;
    }

    /** Opens the camera onto the surface and picks the preview size closest to the screen. */
    public synchronized void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera not available", e);
            }
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        resolution = pickPreviewSize(parameters);
        parameters.setPreviewSize(resolution.x, resolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // The scanner's screen is portrait while the sensor is landscape.
        camera.setDisplayOrientation(90);
    }

    /** The preview size in the camera's own (landscape) orientation. */
    public synchronized Point getResolution() {
        return resolution;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as a message what, with arg1 the width, arg2 the
     * height and obj the NV21 bytes.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Point size = resolution;
                if (handler != null && size != null) {
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            }
        });
    }

    public synchronized void close() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    private Point pickPreviewSize(Camera.Parameters parameters) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        // compared in landscape, as the camera reports its sizes
        int screenLong = Math.max(screen.x, screen.y);
        int screenShort = Math.min(screen.x, screen.y);
        Camera.Size best = null;
        long bestScore = Long.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            long score = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        if (best == null) {
            Camera.Size current = parameters.getPreviewSize();
            return new Point(current.width, current.height);
        }
        return new Point(best.width, best.height);
    }
}
