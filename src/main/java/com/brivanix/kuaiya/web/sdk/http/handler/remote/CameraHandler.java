package com.brivanix.kuaiya.web.sdk.http.handler.remote;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.sdk.http.handler.base.MediaJson;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.ws.base.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.common.lib.util.file.scan.MediaScanner;
import app.feature.storage.StoragePathManager;
import app.file.util.FileUtils;
import app.settings.AppSettings;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;
import shared.base.core.lib.logic.transfer.event.remote.RemoteCameraEvents;

/**
 * /v1/mobiles/camera: the browser takes photos with the phone's camera.
 * <ul>
 * <li>POST (?facing=front for the front camera): takes a photo into the app's remote-camera
 * folder and answers it as {"photo": file}; 503 when the camera can't be had.</li>
 * <li>GET: the photos taken so far, newest first, {"photos": [file...]}.</li>
 * <li>GET ?path=PHOTO: one of those photos ("download=1" as an attachment).</li>
 * </ul>
 * Closed (403) while the phone's privacy setting keeps the remote camera off.
 */
public class CameraHandler extends RequestHandler {
    private static final long CAPTURE_TIMEOUT_MS = 10 * 1000;
    /**
     * Lets auto exposure settle before the shot.
     */
    private static final long PREVIEW_SETTLE_MS = 600;

    private static final Object CAMERA_LOCK = new Object();

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        if (!AppSettings.getInstance().isPrivacyAccessRemoteCamera()) {
            sendForbidden(response);
            return;
        }
        File folder = new File(StoragePathManager.getInstance().getRemotePath());
        if (METHOD_POST.equals(getMethod(request))) {
            boolean front = "front".equals(getParam(request, "facing"));
            File photo = takePhoto(folder, front);
            RemoteCameraEvents.getInstance().notifyTaken(photo != null ? 0 : 1, getClientIp(context));
            if (photo == null) {
                sendError(response, HttpStatus.SC_SERVICE_UNAVAILABLE, "camera unavailable");
                return;
            }
            JSONObject object = new JSONObject();
            object.put("photo", MediaJson.fromFile(photo, FileUtils.getFileType(photo)));
            sendJson(response, object);
            return;
        }

        String path = getParam(request, "path");
        if (!TextUtils.isEmpty(path)) {
            File photo = new File(path);
            if (photo.getParentFile() == null
                    || !photo.getParentFile().getCanonicalPath().equals(folder.getCanonicalPath())) {
                sendNotFound(response);
                return;
            }
            sendFile(request, response, photo, "1".equals(getParam(request, "download")), null);
            return;
        }

        File[] files = folder.listFiles();
        List<File> photos = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && FileUtils.isImageFile(file)) {
                    photos.add(file);
                }
            }
        }
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        JSONArray array = new JSONArray();
        for (File photo : photos) {
            array.put(MediaJson.fromFile(photo, FileUtils.getFileType(photo)));
        }
        JSONObject object = new JSONObject();
        object.put("photos", array);
        sendJson(response, object);
    }

    /**
     * Opens the camera without a visible preview, takes one JPEG at the largest size and saves
     * it as "IMG_yyyyMMdd_HHmmss.jpg". Null when the camera is busy or fails.
     */
    public static File takePhoto(File folder, boolean front) {
        synchronized (CAMERA_LOCK) {
            Camera camera = null;
            SurfaceTexture texture = null;
            try {
                int cameraId = findCamera(front);
                if (cameraId < 0) {
                    return null;
                }
                camera = Camera.open(cameraId);
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);

                Camera.Parameters parameters = camera.getParameters();
                Camera.Size largest = null;
                for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                    if (largest == null || size.width * size.height > largest.width * largest.height) {
                        largest = size;
                    }
                }
                if (largest != null) {
                    parameters.setPictureSize(largest.width, largest.height);
                }
                parameters.setRotation(info.orientation);
                camera.setParameters(parameters);

                texture = new SurfaceTexture(10);
                camera.setPreviewTexture(texture);
                camera.startPreview();
                Thread.sleep(PREVIEW_SETTLE_MS);

                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
                final File photo = new File(folder, name);
                final boolean[] saved = new boolean[1];
                final CountDownLatch latch = new CountDownLatch(1);
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        try {
                            FileOutputStream out = new FileOutputStream(photo);
                            try {
                                out.write(data);
                            } finally {
                                out.close();
                            }
                            saved[0] = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            latch.countDown();
                        }
                    }
                });
                if (!latch.await(CAPTURE_TIMEOUT_MS, TimeUnit.MILLISECONDS) || !saved[0]) {
                    photo.delete();
                    return null;
                }
                MediaScanner.scanFile(photo);
                SettingPrefs.getInstance().setRemoteCameraHasNewPhoto(true);
                return photo;
            } catch (Exception | Error e) {
                Logger.error("CameraHandler", "take photo failed: " + e);
                return null;
            } finally {
                if (camera != null) {
                    try {
                        camera.stopPreview();
                    } catch (Exception ignore) {
                    }
                    camera.release();
                }
                if (texture != null) {
                    texture.release();
                }
            }
        }
    }

    private static int findCamera(boolean front) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }
}
