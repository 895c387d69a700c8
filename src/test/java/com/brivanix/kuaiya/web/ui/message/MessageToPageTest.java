package com.brivanix.kuaiya.web.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The page opens the sockets the server names, and text typed on the phone reaches it there. */
@RunWith(RobolectricTestRunner.class)
public class MessageToPageTest {

    @Test
    public void messagesTypedOnThePhoneReachThePage() throws Exception {
        ServiceController<WebShareService> web = Robolectric.buildService(WebShareService.class).create();
        WebSocketClient page = null;
        try {
            ShadowLooper.idleMainLooper();
            String base = waitForServer();
            String html = get(base + "/");
            assertTrue(html.contains("/v1/mobiles/websocketserver") && html.contains("new WebSocket("));
            get(base + "/v1/mobiles/verify");
            final BlockingQueue<String> pushed = new LinkedBlockingQueue<>();
            page = openSocket(base, "/v1/mobiles/clipboard", pushed);

            MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            type(activity, "first note");
            type(activity, "second note");
            // An empty field sends nothing.
            type(activity, "");
            assertEquals("[\"first note\"]", pushed.poll(5, TimeUnit.SECONDS));
            assertEquals("[\"second note\"]", pushed.poll(5, TimeUnit.SECONDS));
            assertNull(pushed.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            if (page != null) {
                page.closeBlocking();
            }
            web.destroy();
        }
    }

    private static void type(MessageActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edittext_send)).setText(text);
        activity.findViewById(R.id.imageview_send).performClick();
        // The field slides out and is cleared before the next send.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Opens the socket as the page does, at the port the server names, once that server takes it. */
    private static WebSocketClient openSocket(String base, String path, final BlockingQueue<String> pushed)
            throws Exception {
        for (int i = 0; i < 50; i++) {
            int port = new JSONObject(get(base + "/v1/mobiles/websocketserver")).getInt("port");
            WebSocketClient client = new WebSocketClient(new URI("ws://127.0.0.1:" + port + path)) {
                @Override public void onOpen(ServerHandshake handshake) { }
                @Override public void onMessage(String message) { pushed.add(message); }
                @Override public void onClose(int code, String reason, boolean remote) { }
                @Override public void onError(Exception ex) { }
            };
            // A server of an earlier test may still be closing on the port the route names at first.
            if (client.connectBlocking(2, TimeUnit.SECONDS)) {
                Thread.sleep(200);
                if (client.isOpen() && WebSocketManager.INSTANCE.isConnected(3)) {
                    return client;
                }
            }
            client.close();
            Thread.sleep(100);
        }
        throw new AssertionError("the phone's websocket server does not answer");
    }

    /** The server's address once it answers (the port of an earlier test's server may linger). */
    private static String waitForServer() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try {
                String base = "http://127.0.0.1:" + HttpServer.getPort();
                get(base + "/ping");
                return base;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("the phone's server does not answer");
    }

    private static String get(String address) throws Exception {
        try (InputStream in = new URL(address).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
