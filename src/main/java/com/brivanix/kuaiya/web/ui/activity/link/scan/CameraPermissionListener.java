/*
 * Permission callback that, once camera permission is granted, starts ScanActivity for a result
 * from the held activity with arguments 3 and 11; denial is ignored.
 */
package com.brivanix.kuaiya.web.ui.activity.link.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;

final class CameraPermissionListener implements PermissionCallback {

    /**
     * Must be set before onGranted runs and must be a BaseActivity, since it is cast there.
     */
    Activity activity;

    @Override
    public void onGranted(String... permission) {
        if (Manifest.permission.CAMERA.equals(permission[0])) {
            Intent intent = new Intent(activity, ScanActivity.class);
            ((BaseActivity) activity).startActivityForResultWithAnim(intent, 3, 11);
        }
    }

    @Override
    public void onDenied(String... permission) {

    }
}
