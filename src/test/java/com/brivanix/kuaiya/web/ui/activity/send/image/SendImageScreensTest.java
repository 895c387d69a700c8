package com.brivanix.kuaiya.web.ui.activity.send.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.FakeMediaStore;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.activity.send.image.grid.SendImageGridActivity;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The other version's send-image screens, on the built folder list and image grid. */
@RunWith(RobolectricTestRunner.class)
public class SendImageScreensTest {

    @Test
    public void folderScreenListsTheTwoImageFoldersAndOpensOne() throws Exception {
        File trips = Screens.folder("Pictures/Trips");
        File gone = Screens.image(Screens.folder("Pictures/Old"), "gone.jpg");
        FakeMediaStore.install(Screens.image(trips, "a.jpg"), Screens.image(trips, "b.png"),
                Screens.image(Screens.folder("Pictures/Work"), "c.jpg"), gone);
        // an indexed image that is no longer on the storage: its folder is not listed
        assertTrue(gone.delete());
        SendImageFolderActivity activity = Robolectric.buildActivity(SendImageFolderActivity.class).setup().get();
        RecyclerView list = Screens.loadedList(activity);
        assertEquals(2, list.getChildCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_title)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Trips") && names.contains("Work"));
        int row = names.indexOf("Trips");
        // each row counts its images in the background
        TextView count = list.getChildAt(row).findViewById(R.id.textview_num);
        for (int i = 0; i < 10 && count.getText().length() == 0; i++) {
            Screens.settle(activity);
        }
        assertEquals("2", count.getText().toString());
        // a row opens that folder's images
        list.getChildAt(row).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendMediaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(trips.getAbsolutePath(), next.getStringExtra("intent_data_image_folder_path"));
    }

    @Test
    public void gridScreenShowsTheFolderImagesAndPreviewsOne() throws Exception {
        File folder = Screens.folder("Pictures/Trips");
        Screens.image(folder, "a.jpg");
        Screens.image(folder, "b.png");
        // not an image: not shown
        try (FileWriter out = new FileWriter(new File(folder, "notes.txt"))) {
            out.write("hello");
        }
        SendImageGridActivity activity = Robolectric.buildActivity(SendImageGridActivity.class,
                new Intent().putExtra("intent_data_image_folder_path", folder.getAbsolutePath())).setup().get();
        RecyclerView grid = Screens.loadedList(activity);
        assertEquals(2, grid.getChildCount());
        assertEquals("Trips", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        // a tap on an image opens it in the preview pager
        grid.getChildAt(1).performClick();
        Screens.settle(activity);
        TextView title = (TextView) activity.findViewById(R.id.layout_preview).findViewById(R.id.textview_title);
        assertEquals("2 / 2", title.getText().toString());
    }
}
