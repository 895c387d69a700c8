package com.brivanix.kuaiya.web.ui.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.sun.net.httpserver.HttpServer;

import app.ServerConfig;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The update screen asks the update service (on this machine) and offers a newer version only. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void noUpdateShowsNoButtonAndANewerVersionCanBeFetched() throws Exception {
        final long[] offered = {PackageUtils.getCurrentVersionCode()};
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/s1/update", exchange -> {
            byte[] body = ("{\"version_code\":" + offered[0] + ",\"version_name\":\"9.9\",\"update_desc\":\"Faster uploads\","
                    + "\"apk_url\":\"http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/app.apk\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        try {
            ServerConfig.setBaseUrl("http://127.0.0.1:" + service.getAddress().getPort());
            UpdateActivity screen = open();
            assertEquals(screen.getString(R.string.ws_update_no), ((TextView) screen.findViewById(R.id.status_msg)).getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.btn_update).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.ll_update_info).getVisibility());

            offered[0] = PackageUtils.getCurrentVersionCode() + 1;
            screen = open();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_update).getVisibility());
            assertEquals("Faster uploads", ((TextView) screen.findViewById(R.id.update_info)).getText().toString());
            screen.findViewById(R.id.btn_update).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            service.stop(0);
        }
    }

    private static UpdateActivity open() throws InterruptedException {
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.status_msg);
        for (int i = 0; i < 100 && status.getText().toString().equals(screen.getString(R.string.ws_update_tring)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return screen;
    }
}
