package com.brivanix.kuaiya.web.ui.shareFriend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivanix.kuaiya.web.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Share the app: the installed APK goes out over Bluetooth through the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void bluetoothSendsTheInstalledApk() throws Exception {
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The installed package file, where a phone keeps it (outside the app's own folders).
        File apk = new File(screen.getPackageResourcePath());
        if (!apk.exists()) {
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), "PK apk".getBytes("UTF-8"));
        }

        screen.findViewById(R.id.item_bluetooth).performClick();
        ShadowLooper.idleMainLooper();

        // No Bluetooth app here, so the system's chooser offers the APK.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brivanix.kuaiya.web.fileprovider", uri.getAuthority());
        // The provider hands out the package file itself, under its root entry.
        assertEquals("/root" + apk.getCanonicalPath(), uri.getPath());
    }
}
