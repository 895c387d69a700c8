package com.brivanix.kuaiya.web.ui.link.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brivanix.kuaiya.web.R;

import app.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The scan screen lays out its frame, crops the camera preview to it and hands on what it reads. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void frameIsLaidOutAndTheCropFollowsIt() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        View container = activity.findViewById(R.id.container);
        View frame = activity.findViewById(R.id.scan_frame);
        assertTrue(frame.getWidth() > 0 && container.getHeight() > frame.getBottom());

        // The preview's surface comes up: the camera opens on the decode thread, then the crop is set.
        SurfaceView preview = activity.findViewById(R.id.scan_preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        for (int i = 0; i < 100 && activity.getCropWidth() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Point camera = CameraManager.get().getResolution();
        assertEquals(camera.y * frame.getWidth() / container.getWidth(), activity.getCropWidth());
        assertEquals(camera.x * frame.getTop() / container.getHeight(), activity.getCropY());

        // Text that is not a link code is shown; a relay link code goes back to the link step.
        activity.onDecodeResult("just some text");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ScanActivity second = Robolectric.buildActivity(ScanActivity.class).setup().get();
        second.onDecodeResult("http://127.0.0.1:5290/scan?sid=s7");
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals("http://127.0.0.1:5290/scan?sid=s7",
                shadowOf(second).getResultIntent().getStringExtra("data_scan_web_qrcode"));
    }
}
