package com.brivanix.kuaiya.web.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.main.MainActivityTest;
import com.sun.net.httpserver.HttpServer;

import app.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The form feedback reaches the feedback service (on this machine); an empty form is refused. */
@RunWith(RobolectricTestRunner.class)
public class NewFeedbackActivityTest {

    @Test
    public void filledFormsArePostedAndAnEmptyOneIsRefused() throws Exception {
        final List<String> posts = new CopyOnWriteArrayList<>();
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/s1/feedback", exchange -> {
            posts.add(read(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        service.start();
        try {
            ServerConfig.setBaseUrl("http://127.0.0.1:" + service.getAddress().getPort());
            NewFeedbackActivity screen = open();
            screen.findViewById(R.id.button_submit).performClick();
            assertEquals(screen.getString(R.string.feedback_submit_empty_tip), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());

            ((CheckBox) screen.findViewById(R.id.checkbox_transfer)).setChecked(true);
            ((EditText) screen.findViewById(R.id.edittext_improve)).setText("Uploads stall");
            ((EditText) screen.findViewById(R.id.edittext_email)).setText("ann@example.org");
            submit(screen, posts, 1);

            // The email is remembered for the next form.
            screen = open();
            assertEquals("ann@example.org", ((EditText) screen.findViewById(R.id.edittext_email)).getText().toString());
            ((EditText) screen.findViewById(R.id.edittext_add)).setText("A dark theme");
            submit(screen, posts, 2);

            assertTrue(posts.get(0), posts.get(0).contains("File transfer") && posts.get(0).contains("Uploads stall"));
            assertTrue(posts.get(1), posts.get(1).contains("A dark theme") && posts.get(1).contains("ann@example.org"));
        } finally {
            service.stop(0);
        }
    }

    private static NewFeedbackActivity open() {
        NewFeedbackActivity screen = Robolectric.buildActivity(NewFeedbackActivity.class).setup().get();
        MainActivityTest.layout(screen);
        return screen;
    }

    private static void submit(NewFeedbackActivity screen, List<String> posts, int count) throws InterruptedException {
        screen.findViewById(R.id.button_submit).performClick();
        assertTrue(screen.isFinishing());
        String sent = screen.getString(R.string.feedback_sucessed);
        for (int i = 0; i < 100 && !(posts.size() == count && sent.equals(ShadowToast.getTextOfLatestToast())); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        assertEquals(count, posts.size());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
