package com.brivanix.kuaiya.web.activity.webphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.main.MainActivity;
import com.brivanix.kuaiya.web.activity.main.MainActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.feature.storage.StoragePathManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The oldest version's web photos, opened from the main screen's drawer: the remote camera's photos in a grid. */
@RunWith(RobolectricTestRunner.class)
public class WebPhotoActivityTest {

    @Test
    public void drawerOpensTheRemoteCameraPhotos() throws Exception {
        File folder = new File(StoragePathManager.getInstance().getRemotePath());
        folder.mkdirs();
        // The folder holds just this test's photos.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        photo(new File(folder, "one.jpg"));
        photo(new File(folder, "two.jpg"));
        // Not a photo: not listed.
        new FileOutputStream(new File(folder, "notes.txt")).close();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_webphoto).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPhotoActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<WebPhotoActivity> controller = Robolectric.buildActivity(WebPhotoActivity.class, opened).setup();
        WebPhotoActivity photos = controller.get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        MainActivityTest.layout(photos);
        GridView grid = photos.findViewById(R.id.gridview);
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, photos.findViewById(R.id.emptyview).getVisibility());

        // A tap previews the photo full screen; back returns to the grid.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(photos.getPagerFragment().isVisible());
        assertEquals(1, photos.getPagerFragment().getCurrentPosition());
        photos.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(photos.getGridFragment().isVisible());
        controller.pause().stop().destroy();
    }

    private static void photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
