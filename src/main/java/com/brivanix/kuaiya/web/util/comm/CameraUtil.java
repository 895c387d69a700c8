package com.brivanix.kuaiya.web.util.comm;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.brivanix.library.app.AppContext;

import java.util.List;
import java.util.TreeSet;

/**
 * Camera ids, display orientation and preview sizes for the old android.hardware.Camera API.
 * Preview size types: 1 back HD (1280x720), 2 back full HD (1920x1080), 3 back 2K (2560x1440),
 * 4 back 4K (3840x2160), 5 back 8K (7680x4320), 6 front QVGA (320x240), 7 front VGA (640x480),
 * 8 front HD (1280x720). Each picks the supported preview size nearest to its target.
 */
public final class CameraUtil {

    private CameraUtil() {
    }

    public static int getBackCameraId() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static int getFrontCameraId() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * The first camera facing that way, or -1 when the phone has none.
     */
    private static int getCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The degrees to hand to Camera.setDisplayOrientation so the preview stands upright on the
     * current display rotation; the front camera's preview is mirrored, hence its own formula.
     */
    public static int getCameraDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public static Camera.Size getPreviewSizeForType1(Camera.Parameters params) {
        return getNearestPreviewSize(params, 1280, 720);
    }

    public static Camera.Size getPreviewSizeForType2(Camera.Parameters params) {
        return getNearestPreviewSize(params, 1920, 1080);
    }

    public static Camera.Size getPreviewSizeForType3(Camera.Parameters params) {
        return getNearestPreviewSize(params, 2560, 1440);
    }

    public static Camera.Size getPreviewSizeForType4(Camera.Parameters params) {
        return getNearestPreviewSize(params, 3840, 2160);
    }

    public static Camera.Size getPreviewSizeForType5(Camera.Parameters params) {
        return getNearestPreviewSize(params, 7680, 4320);
    }

    public static Camera.Size getPreviewSizeForType6(Camera.Parameters params) {
        return getNearestPreviewSize(params, 320, 240);
    }

    public static Camera.Size getPreviewSizeForType7(Camera.Parameters params) {
        return getNearestPreviewSize(params, 640, 480);
    }

    public static Camera.Size getPreviewSizeForType8(Camera.Parameters params) {
        return getNearestPreviewSize(params, 1280, 720);
    }

    /**
     * The supported preview size of exactly width x height, else the one whose pixel count is
     * nearest to it (the larger one on a tie); the current preview size when the camera lists none.
     */
    private static Camera.Size getNearestPreviewSize(Camera.Parameters params, int width, int height) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return params.getPreviewSize();
        }
        long target = (long) width * height;
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                return size;
            }
            long area = (long) size.width * size.height;
            long diff = Math.abs(area - target);
            if (diff < bestDiff || (diff == bestDiff && area > (long) best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * The short-to-long side ratios of the supported preview sizes, e.g. 0.5625 for 16:9 and 0.75
     * for 4:3.
     */
    public static TreeSet<Float> getSupportPreviewRatioSet(Camera.Parameters params) {
        TreeSet<Float> ratios = new TreeSet<>();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int shortSide = Math.min(size.width, size.height);
                int longSide = Math.max(size.width, size.height);
                if (longSide > 0) {
                    ratios.add((float) shortSide / longSide);
                }
            }
        }
        return ratios;
    }
}
