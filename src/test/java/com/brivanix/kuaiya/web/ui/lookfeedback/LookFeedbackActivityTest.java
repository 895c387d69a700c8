package com.brivanix.kuaiya.web.ui.lookfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The look-feedback screen pages through the replies of the feedback server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LookFeedbackActivityTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("app.server.url");
    }

    @Test
    public void listsTheServersRepliesPageByPage() throws Exception {
        final List<String> asked = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/s1/feedback", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            asked.add(query);
            String body = query.startsWith("from=0&") ? "[{\"id\":\"a\",\"type\":\"Bug\",\"content\":\"crash on send\"},"
                    + "{\"id\":\"b\",\"type\":\"Idea\",\"content\":\"dark mode\"}]" : "[]";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        LookFeedbackActivity activity = Robolectric.buildActivity(LookFeedbackActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitForRows(list, 2);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        TextView first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.textview);
        assertTrue(first.getText().toString().contains("crash on send"));

        // "Previous" on the first page stays on it; "next" asks for the following page, which is empty.
        activity.findViewById(R.id.button_one).performClick();
        waitForRows(list, 2);
        activity.findViewById(R.id.button_two).performClick();
        waitForRows(list, 0);
        assertTrue(asked.contains("from=100&size=100"));
        assertEquals(0, asked.indexOf("from=0&size=100"));
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void waitForRows(ListView list, int n) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && rows(list) != n; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(n, rows(list));
    }
}
