package com.brivanix.kuaiya.web.ui.send.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.model.link.device.DeviceInfo;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The send record lists what was sent and sends a chosen record again. */
@RunWith(RobolectricTestRunner.class)
public class SendRecordActivityTest {

    @Test
    public void listsTwoSendsAndResendsOneStillOnThePhone() throws Exception {
        LinkManager.getInstance().onLinked("127.0.0.1", new DeviceInfo("127.0.0.1", "Firefox", "Linux", false));
        File dir = Screens.folder("Documents");
        SendFileManager sender = SendFileManager.getInstance();
        sender.deleteRecords(sender.getRecords());
        File kept = new File(dir, "kept.txt");
        File gone = new File(dir, "gone.txt");
        for (File file : new File[] {kept, gone}) {
            try (FileWriter out = new FileWriter(file)) {
                out.write(file.getName());
            }
            sender.sendFile(file, 0);
            Thread.sleep(5);
        }
        assertTrue(gone.delete());

        SendRecordActivity activity = Robolectric.buildActivity(SendRecordActivity.class).setup().get();
        Screens.settle(activity);
        RecyclerView list = Screens.loadedList(activity);
        assertEquals(2, list.getChildCount());

        // The newest record is first: resending a file deleted since says so and changes nothing.
        list.getChildAt(0).findViewById(R.id.imageview_select).performClick();
        Screens.settle(activity);
        Screens.shown(activity.getWindow().getDecorView(), ActionView.class).getItemView(1).performClick();
        assertEquals(activity.getString(R.string.message_file_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(sender.getRecords().get(0).path.endsWith("gone.txt"));
        Screens.settle(activity);

        list.getChildAt(1).findViewById(R.id.imageview_select).performClick();
        Screens.settle(activity);
        Screens.shown(activity.getWindow().getDecorView(), ActionView.class).getItemView(1).performClick();
        Screens.settle(activity);
        assertTrue(sender.getRecords().get(0).path.endsWith("kept.txt"));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
