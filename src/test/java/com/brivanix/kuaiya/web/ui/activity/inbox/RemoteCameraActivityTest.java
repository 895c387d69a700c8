package com.brivanix.kuaiya.web.ui.activity.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.OtherVersionScreensTest;
import com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.RemoteCameraActivity;

import app.feature.storage.StoragePathManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The remote camera screen of the other version: the photos and GIFs of the remote camera folder, on the built grid base. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCameraActivityTest {

    @Test
    public void listsTheRemotePhotosAndMakesAGifOnlyFromTwo() throws Exception {
        File folder = new File(StoragePathManager.getInstance().getRemotePath());
        folder.mkdirs();
        for (String name : new String[]{"a.jpg", "b.gif", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
        }
        RemoteCameraActivity activity = Robolectric.buildActivity(RemoteCameraActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // the folder is read in the background
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        OtherVersionScreensTest.layout(root);
        assertEquals(1, RemoteCameraActivity.getRemotePhotoCount());
        // the photo and the GIF are listed, the text file is not; only the JPEG counts as a photo
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.comm_remote_camera),
                ((TextView) root.findViewById(R.id.textview_title)).getText().toString());

        // a photo's menu shows its details in a dialog with one button
        list.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("detail".equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, 0);
            }
        }
        ShadowLooper.idleMainLooper();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals(activity.getString(R.string.comm_sure),
                ((TextView) detail.findViewById(R.id.button_middle)).getText().toString());
        detail.dismiss();

        root.findViewById(R.id.button_edit).performClick();
        OtherVersionScreensTest.layout(root);
        list.getChildAt(0).findViewById(R.id.layout_select).performClick();
        View gif = root.findViewById(R.id.button_two);
        // one photo is no GIF: the button stays off until a second one is picked
        assertFalse(gif.isEnabled());
        list.getChildAt(1).findViewById(R.id.layout_select).performClick();
        assertTrue(gif.isEnabled());
    }
}
