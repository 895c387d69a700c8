package com.brivanix.kuaiya.ws.component.screen_projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.Image;
import android.util.Base64;

import com.brivanix.kuaiya.web.manager.websocket.WebSocketServerManager;
import com.brivanix.kuaiya.web.ui.screenRecord.ScreenRecordTest;
import com.brivanix.kuaiya.web.ui.setting.inbox.InboxSettingActivity;
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.WebStrategy;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A browser opens the screen socket: the phone asks its user, then mirrors its screen to it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenMirrorTest {

    @Test
    public void screenSocketAsksForTheCaptureAndCarriesFramesOrTheRefusal() throws Exception {
        Activity phone = Robolectric.buildActivity(InboxSettingActivity.class).setup().get();
        Intent consent = ScreenRecordTest.consentScreen(phone);
        WebSocketServerManager.INSTANCE.startServer();
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        try {
            // The server starts on a worker thread; the browser connects once it listens.
            Field server = WebSocketServerManager.class.getDeclaredField("server");
            server.setAccessible(true);
            for (int i = 0; i < 50 && server.get(WebSocketServerManager.INSTANCE) == null; i++) {
                Thread.sleep(100);
            }
            WebSocketClient browser = connect(WebSocketServerManager.INSTANCE.getServerAddress().getPort(), got);
            assertTrue(browser.isOpen());
            Intent request = null;
            for (int i = 0; i < 100 && request == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                request = shadowOf(phone).getNextStartedActivity();
            }
            assertEquals(RequestScreenCaptureActivity.class.getName(), request.getComponent().getClassName());

            // The user refuses: the mirroring service starts, has no projection and tells the browser.
            RequestScreenCaptureActivity screen = Robolectric.buildActivity(RequestScreenCaptureActivity.class, request).setup().get();
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
            shadowOf(screen).receiveResult(consent, Activity.RESULT_CANCELED, null);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(WebStrategy.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(WebStrategy.class, service).create().startCommand(0, 1);
            assertEquals("error0", got.poll(5, TimeUnit.SECONDS));

            // Each captured image reaches the browser as a Base64 JPEG, as the page shows it.
            WebStrategy mirror = Robolectric.buildService(WebStrategy.class).create().get();
            mirror.processImage(new ScreenImage(8, 4));
            ByteBuffer frame = (ByteBuffer) got.poll(5, TimeUnit.SECONDS);
            byte[] text = new byte[frame.remaining()];
            frame.get(text);
            byte[] jpeg = Base64.decode(text, Base64.DEFAULT);
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        } finally {
            WebSocketServerManager.INSTANCE.stopServer();
        }
    }

    private static WebSocketClient connect(int port, final BlockingQueue<Object> got) throws Exception {
        WebSocketClient browser = new WebSocketClient(new URI("ws://127.0.0.1:" + port + "/v1/mobiles/screen")) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { got.add(message); }
            @Override public void onMessage(ByteBuffer bytes) { got.add(bytes); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        browser.connectBlocking(5, TimeUnit.SECONDS);
        return browser;
    }

    /** One RGBA frame of the screen, as the capture's image reader hands it on. */
    private static class ScreenImage extends Image {
        private final int width, height;
        private final Plane plane;

        ScreenImage(final int width, final int height) {
            this.width = width;
            this.height = height;
            final ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
            for (int i = 0; i < pixels.capacity(); i++) {
                pixels.put(i, (byte) (i % 4 == 3 ? 255 : i * 7));
            }
            plane = new Plane() {
                @Override public int getRowStride() { return width * 4; }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return pixels; }
            };
        }

        @Override public int getFormat() { return PixelFormat.RGBA_8888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return 0; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return new Plane[] {plane}; }
        @Override public void close() { }
    }
}
