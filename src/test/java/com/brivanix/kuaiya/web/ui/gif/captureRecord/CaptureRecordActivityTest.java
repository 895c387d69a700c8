package com.brivanix.kuaiya.web.ui.gif.captureRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;

import app.feature.storage.StoragePathManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The capture history (capture record) screen lists the captured images, and nothing else in that folder. */
@RunWith(RobolectricTestRunner.class)
public class CaptureRecordActivityTest {

    @Test
    public void listsTheCapturedImages() throws Exception {
        File folder = new File(StoragePathManager.getInstance().getCapturePath());
        folder.mkdirs();
        Files.write(new File(folder, "capture1.jpg").toPath(), new byte[] {1});
        Files.write(new File(folder, "capture2.png").toPath(), new byte[] {2});
        Files.write(new File(folder, "notes.txt").toPath(), new byte[] {3});

        CaptureRecordActivity screen = Robolectric.buildActivity(CaptureRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Two image items; the text file in the folder is no capture.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(1));
        assertTrue(list.getHeight() > 0);
    }
}
