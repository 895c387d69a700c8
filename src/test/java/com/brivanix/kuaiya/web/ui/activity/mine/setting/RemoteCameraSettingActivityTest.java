package com.brivanix.kuaiya.web.ui.activity.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.OtherVersionScreensTest;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.remotecamera.RemoteCameraSettingActivity;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The remote camera setting screen of the other version: the GIF speed is picked in a dialog and kept. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCameraSettingActivityTest {

    @Test
    public void picksAndStoresTheGifSpeed() {
        RemoteCameraSettingActivity activity = Robolectric.buildActivity(RemoteCameraSettingActivity.class).setup().get();
        OtherVersionScreensTest.layout(activity.getWindow().getDecorView());
        TextView desc = activity.findViewById(R.id.itemview_gifspeed).findViewById(R.id.textview_desc);
        assertEquals("Medium", desc.getText().toString());

        activity.findViewById(R.id.itemview_gifspeed).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        OtherVersionScreensTest.layout(dialog.getWindow().getDecorView());
        ListView list = dialog.findViewById(R.id.listview);
        // the GIF preview header is row 0, the five speeds follow
        assertEquals(6, list.getCount());
        assertFalse(list.getAdapter().isEnabled(0));
        list.performItemClick(list.getChildAt(5), 5, 5);
        assertEquals(4, SettingPrefs.getInstance().getGifSpeedIndex());
        assertEquals("Fastest", desc.getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(0, SettingPrefs.getInstance().getGifSpeedIndex());

        activity.findViewById(R.id.titleview).findViewById(R.id.layout_leftbutton).performClick();
        assertTrue(activity.isFinishing());
    }
}
