package com.brivanix.kuaiya.web.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;
import com.brivanix.kuaiya.web.ui.view.itemview.InputItemView;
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

/** Feedback typed on the phone reaches the feedback service (on this machine), or is reported as not sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void submittedFeedbackReachesTheServiceAndAFailureIsReported() throws Exception {
        final List<String> posts = new CopyOnWriteArrayList<>();
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/s1/feedback", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + read(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        service.start();
        ServerConfig.setBaseUrl("http://127.0.0.1:" + service.getAddress().getPort());
        FeedbackRepository.storeUserInfo(new UserInfo("Ann", "ann@example.com"));

        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        InputItemView input = screen.findViewById(R.id.input);

        // A blank text is refused on the phone and nothing is sent.
        input.getEditText().setText("   ");
        screen.findViewById(R.id.submit).performClick();
        assertEquals(screen.getString(R.string.please_input_feedback_content), ShadowToast.getTextOfLatestToast());

        submit(screen, input, "The upload stops at 99 %");
        submit(screen, input, "Please add a dark theme");
        assertEquals(screen.getString(R.string.feedback_sucessed), ShadowToast.getTextOfLatestToast());
        assertEquals(2, posts.size());
        assertTrue(posts.get(0), posts.get(0).startsWith("POST [") && posts.get(0).contains("The upload stops at 99 %"));
        assertTrue(posts.get(1), posts.get(1).contains("Please add a dark theme") && posts.get(1).contains("ann@example.com"));

        // With the service gone (closed port) the phone says the feedback was not sent.
        service.stop(0);
        submit(screen, input, "Sent while the service is down");
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, posts.size());
    }

    private static void submit(FeedbackActivity screen, InputItemView input, String text) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        input.getEditText().setText(text);
        screen.findViewById(R.id.submit).performClick();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("", input.getInput());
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
