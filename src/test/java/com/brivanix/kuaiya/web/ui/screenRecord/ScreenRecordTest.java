package com.brivanix.kuaiya.web.ui.screenRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjectionManager;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager;
import com.brivanix.kuaiya.ws.component.screen_projection.RequestScreenCaptureActivity;
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection;
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.RecordStrategy;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating record bar: record, count down, and the phone's capture consent. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {

    /** The system's consent screen, as a phone has it; returns the intent that opens it. */
    public static Intent consentScreen(Context context) {
        Intent consent = context.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.systemui";
        info.activityInfo.name = "MediaProjectionPermissionActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(consent, info);
        return consent;
    }

    @Test
    public void refusedCaptureEndsStoppedWithNoRecording() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent consent = consentScreen(home);
        // The recorder service the bar binds, as it answers a refused consent (no projection data).
        Context app = RuntimeEnvironment.getApplication();
        RecordStrategy recorder = Robolectric.buildService(RecordStrategy.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordStrategy.class),
                recorder.onBind(new Intent().putExtra("code", Activity.RESULT_CANCELED)));

        ControlViewManager.INSTANCE.show();
        ShadowLooper.idleMainLooper();
        ControlView control = findControlView();
        control.findViewById(R.id.fab_record).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(RequestScreenCaptureActivity.class.getName(), request.getComponent().getClassName());
        RequestScreenCaptureActivity screen = Robolectric.buildActivity(RequestScreenCaptureActivity.class, request).setup().get();
        shadowOf(screen).receiveResult(consent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Stopped: the bar is idle again (settings shown, paint hidden), no file is being written,
        // and the record list opens.
        assertEquals(View.VISIBLE, control.findViewById(R.id.fab_setting).getVisibility());
        assertEquals(View.GONE, control.findViewById(R.id.fab_paint).getVisibility());
        assertEquals("", ControlView.Companion.getRecordingPath());
        assertEquals(ScreenRecordActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The recorder service is let go, so the next recording binds a fresh one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void theConsentIsAskedOnceWhenItsScreenIsRecreated() {
        // As the browser's request to watch the screen starts it (DmWebSocketServer).
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        consentScreen(home);
        ScreenProjection.INSTANCE.requestProjection(home, ScreenProjection.MODE_EXTERNAL);
        Intent request = shadowOf(home).getNextStartedActivity();
        ActivityController<RequestScreenCaptureActivity> screen =
                Robolectric.buildActivity(RequestScreenCaptureActivity.class, request).setup();
        assertNotNull(shadowOf(screen.get()).getNextStartedActivity());

        // Turned while the system's consent dialog is up: the pending answer comes to the new screen.
        screen.recreate();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    private static ControlView findControlView() {
        Object windows = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof ControlView) {
                return (ControlView) view;
            }
        }
        throw new AssertionError("no record bar shown");
    }
}
