package com.brivanix.kuaiya.web.ui.activity.link.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.brivanix.kuaiya.web.ui.activity.link.createlink.CreateLinkActivity;
import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A granted camera opens the scan for the link screen's result 3 (which goes on to authorisation). */
@RunWith(RobolectricTestRunner.class)
public class CameraPermissionListenerTest {

    @Test
    public void grantedCameraStartsTheScanOtherPermissionsDoNot() {
        CreateLinkActivity activity = Robolectric.buildActivity(CreateLinkActivity.class).setup().get();
        CameraPermissionListener listener = new CameraPermissionListener();
        listener.activity = activity;

        listener.onGranted(Manifest.permission.RECORD_AUDIO);
        assertNull(shadowOf(activity).getNextStartedActivity());

        listener.onGranted(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(3, scan.requestCode);
    }
}
