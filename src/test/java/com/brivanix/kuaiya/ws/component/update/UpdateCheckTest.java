package com.brivanix.kuaiya.ws.component.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.ui.aboutus.UpdateActivity;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The update page asks the update service (on this machine) and offers a newer version only. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void failedCheckSaysSoThenNewerVersionIsOfferedAndDownloaded() throws Exception {
        final int[] status = {500};
        final long[] offered = {PackageUtils.getCurrentVersionCode()};
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/s1/update", exchange -> {
            byte[] body = ("{\"version_code\":" + offered[0] + ",\"version_name\":\"9.9\",\"update_desc\":\"Faster\","
                    + "\"apk_url\":\"http://127.0.0.1/a.apk\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        try {
            ServerConfig.setBaseUrl("http://127.0.0.1:" + service.getAddress().getPort());

            UpdateActivity failed = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            assertEquals("Update failed", waitForStatus(failed, "Update failed"));
            assertNull(UpdateManager.getInstance().getCachedUpdateInfo());

            status[0] = 200;
            UpdateActivity same = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            assertEquals(same.getString(R.string.ws_update_no), waitForStatus(same, same.getString(R.string.ws_update_no)));
            assertEquals(View.GONE, same.findViewById(R.id.btn_update).getVisibility());
            assertEquals(View.GONE, same.findViewById(R.id.ll_update_info).getVisibility());

            offered[0] = PackageUtils.getCurrentVersionCode() + 1;
            UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            assertEquals("Get version 9.9", waitForStatus(page, "Get version 9.9"));
            assertEquals("9.9", UpdateManager.getInstance().getCachedUpdateInfo().versionName);
            assertEquals(View.VISIBLE, page.findViewById(R.id.btn_update).getVisibility());
            assertEquals("Faster", ((TextView) page.findViewById(R.id.update_info)).getText().toString());

            page.findViewById(R.id.btn_update).performClick();
            assertTrue(page.isFinishing());
            DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertTrue(UpdateManager.INSTANCE.downloading);

            // The finished download ends it, so a later update can be fetched again.
            EventDispatcher.getInstance().onBroadcastReceived(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, UpdateManager.INSTANCE.downloadId),
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            assertTrue(!UpdateManager.INSTANCE.downloading);
        } finally {
            service.stop(0);
        }
    }

    private static String waitForStatus(UpdateActivity page, String expected) throws InterruptedException {
        page.getWindow().getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        TextView status = page.findViewById(R.id.status_msg);
        for (int i = 0; i < 100 && !expected.contentEquals(status.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return status.getText().toString();
    }
}
