package com.brivanix.kuaiya.web.ui.activity.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.OtherVersionScreensTest;
import com.brivanix.kuaiya.web.ui.activity.link.createlink.CreateLinkActivity;
import com.brivanix.kuaiya.web.ui.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.web.ui.link.scan.AuthActivity;
import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The create-link screen of the other version, on the built link panel. */
@RunWith(RobolectricTestRunner.class)
public class CreateLinkActivityTest {

    @Test
    public void showsTheTipOpensPrivacyAndClosesOnceLinked() {
        Intent intent = new Intent().putExtra("intent_data_toast_tip", "Link a computer first");
        CreateLinkActivity activity = Robolectric.buildActivity(CreateLinkActivity.class, intent).setup().get();
        OtherVersionScreensTest.layout(activity.getWindow().getDecorView());
        assertEquals("Link a computer first", ShadowToast.getTextOfLatestToast());

        TitleView title = activity.findViewById(R.id.title_view);
        assertEquals(View.VISIBLE, title.getRightInnerImageView().getVisibility());
        title.getRightInnerImageView().performClick();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LinkStateEvent.getInstance().notifyStateChanged(true);
        assertEquals(activity.getString(R.string.link_tip_linked), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noTipAndNoLinkLeavesTheScreenOpen() {
        CreateLinkActivity activity = Robolectric.buildActivity(CreateLinkActivity.class).setup().get();
        assertEquals(0, ShadowToast.shownToastCount());
        LinkStateEvent.getInstance().notifyStateChanged(false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        // the title's back button leaves the screen
        activity.findViewById(R.id.layout_leftbutton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScannedCodeGoesToAuthorisationACancelledScanDoesNot() {
        CreateLinkActivity activity = Robolectric.buildActivity(CreateLinkActivity.class).setup().get();
        Intent scanned = new Intent().putExtra("data_scan_web_qrcode", "http://127.0.0.1:9999/scan?sid=s7");
        Intent scan = new Intent(activity, ScanActivity.class);
        activity.startActivityForResult(scan, 3);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, scanned);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.startActivityForResult(scan, 3);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, scanned);
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9999/scan?sid=s7", auth.getStringExtra("data_web_qrcode"));
    }
}
