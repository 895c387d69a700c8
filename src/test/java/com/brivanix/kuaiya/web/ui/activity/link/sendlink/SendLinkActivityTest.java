package com.brivanix.kuaiya.web.ui.activity.link.sendlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.model.link.device.DeviceInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other version's send-link screen: files shared in by SEND_MULTIPLE, listed under the link panel and sent. */
@RunWith(RobolectricTestRunner.class)
public class SendLinkActivityTest {

    @Test
    public void twoSharedFilesAreListedSelectedAndSentOnceLinked() throws Exception {
        File a = file("a.txt"), b = file("b.txt");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(a));
        // a Uri that gives no path is dropped
        uris.add(Uri.parse("content://no.such.provider/files/7"));
        uris.add(Uri.fromFile(b));
        Intent shared = new Intent(RuntimeEnvironment.getApplication(), SendLinkActivity.class)
                .setAction(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        SendLinkActivity activity = Robolectric.buildActivity(SendLinkActivity.class, shared).setup().get();
        LinkManager.getInstance().disconnect();
        RecyclerView list = Screens.loadedList(activity);
        assertEquals(2, list.getChildCount());
        // every shared file starts selected
        TextView send = activity.findViewById(R.id.button_one);
        assertTrue(send.isShown() && send.getHeight() > 0);
        assertEquals(activity.getString(R.string.sendlink_send, 2), send.getText().toString());

        // b is unpicked; without a link the pick stays and the user is told
        list.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.sendlink_send, 1), send.getText().toString());
        send.performClick();
        assertEquals(activity.getString(R.string.send_create_link_and_send), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.sendlink_send, 1), send.getText().toString());

        LinkManager.getInstance().onLinked("127.0.0.1", new DeviceInfo("127.0.0.1", "Firefox", "Linux", false));
        try {
            send.performClick();
            assertEquals(a.getAbsolutePath(), SendFileManager.getInstance().getRecords().get(0).path);
            assertEquals(activity.getString(R.string.sendlink_send, 0), send.getText().toString());
        } finally {
            LinkManager.getInstance().disconnect();
            // the queued send would go to the next test's browser
            SendFileManager.getInstance().deleteRecords(SendFileManager.getInstance().getRecords());
        }

        // back asks first; the title's Finish closes at once
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.layout_leftbutton).performClick();
        assertTrue(activity.isFinishing());
    }

    private static File file(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        return file;
    }
}
