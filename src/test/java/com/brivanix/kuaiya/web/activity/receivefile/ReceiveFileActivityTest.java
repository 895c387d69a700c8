package com.brivanix.kuaiya.web.activity.receivefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.main.MainActivity;
import com.brivanix.kuaiya.web.activity.main.MainActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.webshare.directory.ReceiveDirectories;
import app.webshare.inbox.InboxManager;
import app.webshare.transfer.FileReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The oldest version's received files, opened from the main screen's drawer: categories with counts over the inbox, and a category's files. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFileActivityTest {

    @Test
    public void listsTheInboxFilesByCategory() throws Exception {
        // The folders may hold what earlier tests in this JVM received: rows are checked against the index.
        InboxManager inbox = InboxManager.getInstance();
        String beach = "beach" + System.nanoTime() + ".jpg";
        receive(ReceiveDirectories.getInstance().getImageDir(), beach);
        receive(ReceiveDirectories.getInstance().getDocumentDir(), "report" + System.nanoTime() + ".pdf");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_filerecord).performClick();
        Intent fromDrawer = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceiveFileActivity.class.getName(), fromDrawer.getComponent().getClassName());
        ReceiveFileActivity categories = Robolectric.buildActivity(ReceiveFileActivity.class, fromDrawer).setup().get();
        ListView rows = categories.findViewById(R.id.listview);
        MainActivityTest.layout(categories);
        assertEquals(8, rows.getCount());
        int imageCount = inbox.countFiles(1);
        assertTrue(imageCount >= 1 && inbox.countFiles(4) >= 1);
        assertEquals(String.valueOf(inbox.countFiles(0)), count(rows, 0));
        assertEquals(String.valueOf(imageCount), count(rows, 1));
        assertEquals(String.valueOf(inbox.countFiles(4)), count(rows, 5));
        assertEquals("0", count(rows, 3));

        // The images row opens that category's files.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent opened = shadowOf(categories).getNextStartedActivity();
        ReceiveFileDetailActivity images = Robolectric.buildActivity(ReceiveFileDetailActivity.class, opened).setup().get();
        ListView files = images.findViewById(R.id.listview);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MainActivityTest.layout(images);
        assertEquals(imageCount, files.getCount());
        // Newest first.
        assertEquals(beach, ((TextView) files.getChildAt(0).findViewById(R.id.textview_title)).getText().toString());
        assertEquals(View.GONE, images.findViewById(R.id.textview_empty).getVisibility());
        // A long press only tells how to reach the row's menu.
        files.getOnItemLongClickListener().onItemLongClick(files, files.getChildAt(0), 0, 0);
        assertEquals(images.getString(R.string.comm_left_slide_use_function), ShadowToast.getTextOfLatestToast());

        // A category without files shows the empty view.
        ReceiveFileDetailActivity videos = Robolectric.buildActivity(ReceiveFileDetailActivity.class,
                new Intent().putExtra(ReceiveFileDetailActivity.INTENT_DATA_POSITION, 3)).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, ((ListView) videos.findViewById(R.id.listview)).getCount());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.textview_empty).getVisibility());
    }

    private static void receive(String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        FileReceiver.getInstance().onFileReceived(file);
    }

    private static String count(ListView rows, int position) {
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.textview_num)).getText().toString();
    }
}
