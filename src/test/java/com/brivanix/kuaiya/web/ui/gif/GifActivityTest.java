package com.brivanix.kuaiya.web.ui.gif;

import static org.junit.Assert.assertEquals;

import com.brivanix.kuaiya.web.testing.FakeMediaStore;
import com.brivanix.kuaiya.web.testing.Screens;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The GIF screen's grid lists the phone's GIFs. */
@RunWith(RobolectricTestRunner.class)
public class GifActivityTest {

    /** A one-pixel GIF. */
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
            33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    private static File gif(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(GIF);
        }
        return file;
    }

    @Test
    public void gridListsTheTwoGifsButNotOtherImages() throws Exception {
        File dir = Screens.folder("Pictures");
        FakeMediaStore.install(gif(dir, "one.gif"), gif(dir, "two.gif"), Screens.image(dir, "photo.jpg"));
        GifActivity activity = Robolectric.buildActivity(GifActivity.class).setup().get();
        Screens.settle(activity);
        assertEquals(2, Screens.loadedList(activity).getChildCount());
    }
}
