package com.brivanix.kuaiya.web.ui.link.shareSend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Files shared in from another app are listed under the link panel and sent to the linked browser. */
@RunWith(RobolectricTestRunner.class)
public class LinkAndSendActivityTest {

    @Test
    public void twoSharedFilesAreListedAndReachTheBrowser() throws Exception {
        ServiceController<WebShareService> web = Robolectric.buildService(WebShareService.class).create();
        WebSocketClient page = null;
        try {
            ShadowLooper.idleMainLooper();
            String base = waitForServer();
            File a = file("a.txt"), b = file("b.txt");
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.fromFile(a));
            uris.add(Uri.fromFile(b));
            Intent shared = new Intent(RuntimeEnvironment.getApplication(), LinkAndSendActivity.class)
                    .setAction(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            LinkAndSendActivity activity = Robolectric.buildActivity(LinkAndSendActivity.class, shared).setup().get();
            // The list shows its items after its loading view's half second.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            assertEquals(2, list.getAdapter().getItemCount());
            assertTrue(list.getHeight() > 0);
            // Both files start selected: the send button counts them.
            TextView send = activity.findViewById(R.id.button_two);
            assertTrue(send.isShown() && send.getHeight() > 0);
            assertEquals(String.format(activity.getString(2131559004), 2), send.getText().toString());

            // Not linked yet: the files stay, the user is told.
            send.performClick();
            assertEquals(activity.getString(2131559171), ShadowToast.getTextOfLatestToast());

            // A browser links and opens its files socket, as the page does.
            get(base + "/v1/mobiles/verify");
            final BlockingQueue<String> pushed = new LinkedBlockingQueue<>();
            page = openSocket(base, "/v1/mobiles/files", pushed);
            ShadowLooper.idleMainLooper();
            send.performClick();
            String message = pushed.poll(5, TimeUnit.SECONDS);
            assertNotNull(message);
            assertEquals(a.getAbsolutePath() + "," + b.getAbsolutePath() + ",isapp=0,isimagefolder=0", message);
        } finally {
            if (page != null) {
                page.closeBlocking();
            }
            web.destroy();
        }
    }

    private static File file(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        return file;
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
                if (client.isOpen() && WebSocketManager.INSTANCE.isConnected(4)) {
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
