package com.brivanix.kuaiya.web.ui.setting.clearcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brivanix.kuaiya.web.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The clear-cache screen measures the image cache, empties it and measures it again. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    /** ClearCacheActivity is abstract: a screen built on it shows the size it is handed. */
    public static class SizeScreen extends ClearCacheActivity {
        long shown = -1;

        @Override
        public int getLayoutId() {
            return R.layout.activity_login;
        }

        @Override
        protected void showCacheSize(long size) {
            shown = size;
        }
    }

    @Test
    public void showsTheCacheSizeAndClearsIt() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        write(new File(cache, "a.0"), 300);
        write(new File(cache, "b.0"), 200);

        SizeScreen screen = Robolectric.buildActivity(SizeScreen.class).setup().get();
        waitFor(screen, 500);

        screen.clearCache();
        for (int i = 0; i < 100 && cache.list().length > 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, cache.list().length);
        assertFalse(screen.isFinishing());
        screen.refresh();
        waitFor(screen, 0);
    }

    private static void waitFor(SizeScreen screen, long size) throws InterruptedException {
        for (int i = 0; i < 100 && screen.shown != size; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        assertEquals(size, screen.shown);
    }

    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
