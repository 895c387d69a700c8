package com.brivanix.kuaiya.web.ui.view.cameraview;

import android.content.Intent;

import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;

import java.io.File;
import java.io.FilenameFilter;

import app.feature.storage.StoragePathManager;
import app.file.util.FileUtils;

/**
 * Handles the camera screen's result for whichever screen started it (every activity forwards its
 * results here). The camera screen is started for result with REQUEST_CAMERA; when it returns and
 * the remote camera folder holds more photos than when it last returned, the new-photo flag is set
 * so the screens showing it (the mine page) mark them.
 */
public class CameraManager {

    /** The request code CameraActivity.startCameraWithPermission starts the camera screen with. */
    public static final int REQUEST_CAMERA = 7;

    private static CameraManager instance;

    /** Photos in the remote camera folder when the camera screen last returned. */
    private int lastPhotoCount;

    private CameraManager() {
        lastPhotoCount = getRemotePhotoCount();
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        int photoCount = getRemotePhotoCount();
        if (photoCount > lastPhotoCount) {
            SettingPrefs.getInstance().setRemoteCameraHasNewPhoto(true);
        }
        lastPhotoCount = photoCount;
    }

    /**
     * Image files in the remote camera folder, counted as the camera screen counts them; 0 when
     * the folder can't be listed.
     */
    public static int getRemotePhotoCount() {
        File[] files = new File(StoragePathManager.getInstance().getRemotePath())
                .listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return FileUtils.isImageName(name);
                    }
                });
        return files == null ? 0 : files.length;
    }
}
