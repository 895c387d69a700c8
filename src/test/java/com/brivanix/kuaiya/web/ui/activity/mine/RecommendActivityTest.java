package com.brivanix.kuaiya.web.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.OtherVersionScreensTest;
import com.brivanix.kuaiya.web.ui.activity.mine.share.RecommendActivity;
import com.brivanix.kuaiya.web.ui.shareFriend.FreeShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The recommend screen of the other version, on the built share base. */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Test
    public void showsTheLinkCodeOpensFreeShareAndSendsTheApkByBluetooth() throws Exception {
        Intent intent = new Intent().putExtra("intent_data_from_me", true);
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        OtherVersionScreensTest.layout(activity.getWindow().getDecorView());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardview_qrcode).getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.imageview_qrcode)).getDrawable() instanceof BitmapDrawable);
        assertEquals(activity.getString(R.string.comm_back),
                ((TextView) activity.findViewById(R.id.textview_leftbutton)).getText().toString());

        activity.findViewById(R.id.itemview_share_free).performClick();
        assertEquals(FreeShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.itemview_share_bluetooth).performClick();
        // the package file is copied to the share folder in the background first
        Intent sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(sent);
        Intent send = Intent.ACTION_CHOOSER.equals(sent.getAction())
                ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void titleLeftClosesTheScreen() {
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        activity.findViewById(R.id.imageview_left).performClick();
        activity.findViewById(R.id.layout_leftbutton).performClick();
        assertTrue(activity.isFinishing());
    }
}
