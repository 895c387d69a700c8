/*
 * Hosts CameraFragment in a fragment wrapper activity and provides two static helpers. One asks
 * for storage write permission before starting this activity for a result with
 * CameraManager.REQUEST_CAMERA. The other counts image files in the remote storage folder by file
 * name.
 */
package com.brivanix.kuaiya.web.ui.camera;

import android.Manifest;
import android.content.Intent;

import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.web.ui.view.cameraview.CameraManager;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import app.feature.storage.StoragePathManager;
import app.file.util.FileUtils;
import app.base.text.StringResHelper;

import java.io.File;
import java.io.FilenameFilter;

public class CameraActivity extends FragmentWrapperActivity {

    /**
     * A denial does nothing; a grant launches only when the first granted permission is
     * WRITE_EXTERNAL_STORAGE, passing 11 as the animation argument.
     */
    public static void startCameraWithPermission(final BaseActivity activity) {
        activity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                StringResHelper.getString(2131559042),
                new PermissionCallback() {
                    @Override
                    public void onDenied(String... permissions) {

                    }

                    @Override
                    public void onGranted(String... permissions) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            Intent intent = new Intent(activity, CameraActivity.class);
                            activity.startActivityForResultWithAnim(intent, CameraManager.REQUEST_CAMERA, 11);
                        }
                    }
                });
    }

    /**
     * Filters by name through FileUtils.isImageName; listFiles yields null for a missing or
     * unreadable folder, which returns 0. A folder with three images and one text file returns 3.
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

    @Override
    protected String getFragmentTag() {
        // Paired with the fragment that createFragment returns.
        return "CameraFragment";
    }

    @Override
    protected BaseFragment createFragment() {
        return new CameraFragment();
    }

}
