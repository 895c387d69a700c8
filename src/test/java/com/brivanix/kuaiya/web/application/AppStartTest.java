package com.brivanix.kuaiya.web.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.manager.DmCameraManager;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketServerManager;
import com.brivanix.kuaiya.web.ui.camera.CameraActivity;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.inbox.detail.InboxDetailActivity;
import com.brivanix.kuaiya.web.ui.link.LinkActivity;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.web.ui.useRecord.counter.CameraUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.counter.MessageUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.admob_no.UseRecordActivity;
import com.brivanix.kuaiya.web.ui.useRecord.counter.UseRecordManager;
import com.brivanix.kuaiya.web.ui.view.discoverEnter.DiscoverEnterView;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.feature.storage.StoragePathManager;
import app.webshare.inbox.InboxManager;
import shared.kit.core.app.config.RemoteConfig;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** What the app's start sets going: inbox index, use records, shake, run log, discover switch, camera frames. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The app's web service on this machine (app.ServerConfig's system property); it keeps the run logs it gets. */
    private static com.sun.net.httpserver.HttpServer service;
    private static final List<String> runLogs = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServiceOnThisMachine() throws Exception {
        service = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/user/runLog/json", (HttpExchange exchange) -> {
            runLogs.add(exchange.getRequestHeaders().getFirst("X-CHN") + " "
                    + new String(read(exchange.getRequestBody()), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        service.start();
        System.setProperty("app.server.url", "http://127.0.0.1:" + service.getAddress().getPort());
    }

    @AfterClass
    public static void stopServiceOnThisMachine() {
        System.clearProperty("app.server.url");
        service.stop(0);
    }

    @Test
    public void startPostsItsRunLogWithTheChannel() throws Exception {
        for (int i = 0; i < 100 && runLogs.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(runLogs.isEmpty());
        String log = runLogs.get(0);
        assertTrue(log, log.startsWith("google_play {"));
        assertEquals("start", new JSONObject(log.substring(log.indexOf('{'))).getString("action"));
    }

    @Test
    public void uploadedFilesAreCountedAndListedInTheirInboxCategories() throws Exception {
        ServiceController<WebShareService> server = Robolectric.buildService(WebShareService.class).create();
        try {
            String base = "http://127.0.0.1:" + waitForPort();
            read(new URL(base + "/v1/mobiles/verify").openStream());
            InboxManager inbox = InboxManager.getInstance();
            int images = inbox.countFiles(1);
            int documents = inbox.countFiles(4);
            // Not a multipart upload: refused, nothing counted.
            assertEquals(400, post(base + "/v1/mobiles/storages/files", "text/plain", "x").getResponseCode());
            assertEquals(200, upload(base, "beach.jpg", "jpeg").getResponseCode());
            assertEquals(200, upload(base, "report.pdf", "pdf").getResponseCode());
            assertTrue(inbox.countFiles(1) > images);
            assertTrue(inbox.countFiles(4) > documents);
            assertTrue(names(inbox.queryFiles(1, 0)).contains("beach.jpg"));
            assertTrue(names(inbox.queryFiles(4, 0)).contains("report.pdf"));
            assertFalse(names(inbox.queryFiles(1, 0)).contains("report.pdf"));
            // The documents' screen lists it.
            InboxDetailActivity documentList = Robolectric.buildActivity(InboxDetailActivity.class,
                    new Intent().putExtra("intent_data_inbox_pos", 4)).setup().get();
            RecyclerView list = documentList.findViewById(com.brivanix.kuaiya.web.R.id.recycler_view);
            for (int i = 0; i < 40 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertTrue(list.getAdapter().getItemCount() > 0);
        } finally {
            server.destroy();
        }
    }

    @Test
    public void aBrowserMessageMovesTheCountAndTheMineBadgeOnce() throws Exception {
        // The use records hold their preferences weakly: drop any left from an earlier test's app first.
        System.gc();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Thread.sleep(250);
        home.findViewById(2131231164).performClick();
        ShadowLooper.idleMainLooper();
        ServiceController<WebShareService> server = Robolectric.buildService(WebShareService.class).create();
        int messages;
        int badge;
        try {
            String base = "http://127.0.0.1:" + waitForPort();
            read(new URL(base + "/v1/mobiles/verify").openStream());
            ShadowLooper.idleMainLooper();
            messages = MessageUseRecord.getInstance().getTotalCount();
            badge = UseRecordManager.getInstance().getTotalCount();
            assertEquals(200, post(base + "/v1/mobiles/clipboard", "application/json",
                    "{\"content\": \"see you at 5\"}").getResponseCode());
        } finally {
            server.destroy();
        }
        TextView badgeText = home.findViewById(com.brivanix.kuaiya.web.R.id.me_new_badge);
        for (int i = 0; i < 40 && !("+" + (badge + 1)).contentEquals(badgeText.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(messages + 1, MessageUseRecord.getInstance().getTotalCount());
        assertEquals("+" + (badge + 1), badgeText.getText().toString());
        // Opening the use records for the first time counts nothing again.
        Robolectric.buildActivity(UseRecordActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(messages + 1, MessageUseRecord.getInstance().getTotalCount());
    }

    @Test
    public void aShakeOnTheHomeScreenOpensTheLinkWhileTheSettingIsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shake(context, 3f);
        assertNull(shadowOf(home).getNextStartedActivity());
        SettingPrefs.getInstance().setLinkShakeToLink(false);
        ShadowLooper.idleMainLooper();
        shake(context, 20f);
        assertNull(shadowOf(home).getNextStartedActivity());
        SettingPrefs.getInstance().setLinkShakeToLink(true);
        ShadowLooper.idleMainLooper();
        shake(context, 20f);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getBooleanExtra("intent_extra_shake", false));
    }

    @Test
    public void theDiscoverEntryShowsWhenItsSettingIsOnAndNotWhenOff() throws Exception {
        File folder = new File(StoragePathManager.getInstance().getRemotePath());
        assertTrue(folder.mkdirs() || folder.isDirectory());
        Files.write(new File(folder, "shot.jpg").toPath(), "jpeg".getBytes("UTF-8"));
        try {
            System.setProperty("app.discover.enabled", "true");
            RemoteConfig.applySetting();
            assertTrue(hasDiscoverEntry());
            System.setProperty("app.discover.enabled", "false");
            RemoteConfig.applySetting();
            assertFalse(hasDiscoverEntry());
        } finally {
            System.clearProperty("app.discover.enabled");
        }
    }

    @Test
    public void theBrowsersCameraPageGetsTheCamerasFrames() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The use records hold their preferences weakly: drop any left from an earlier test's app first.
        System.gc();
        int opens = CameraUseRecord.getInstance().getOpenNum();
        ServiceController<WebShareService> server = Robolectric.buildService(WebShareService.class).create();
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        WebSocketClient page = null;
        try {
            waitForPort();
            WebSocketServerManager.INSTANCE.getServerAddress();
            page = new WebSocketClient(new URI("ws://127.0.0.1:" + WebSocketServerManager.INSTANCE.getPort()
                    + "/v1/mobiles/camera")) {
                public void onOpen(ServerHandshake handshake) {
                }

                public void onMessage(String message) {
                }

                public void onMessage(ByteBuffer bytes) {
                    frames.add(new String(bytes.array(), bytes.position(), bytes.remaining()));
                }

                public void onClose(int code, String reason, boolean remote) {
                }

                public void onError(Exception ex) {
                }
            };
            assertTrue(page.connectBlocking(5, TimeUnit.SECONDS));
            DmCameraManager camera = DmCameraManager.getInstance();
            for (int i = 0; i < 100 && !camera.isPreviewing(); i++) {
                Thread.sleep(50);
            }
            assertTrue(camera.isPreviewing());
            camera.onPreviewFrame(new byte[camera.getPreviewWidth() * camera.getPreviewHeight() * 3 / 2], null);
            String frame = frames.poll(5, TimeUnit.SECONDS);
            assertNotNull(frame);
            assertTrue(frame, frame.endsWith("direction0"));
            ShadowLooper.idleMainLooper();
            assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals(opens + 1, CameraUseRecord.getInstance().getOpenNum());
        } finally {
            if (page != null) {
                page.closeBlocking();
            }
            server.destroy();
        }
    }

    /**
     * Opens the remote-camera photos (a list with the discover entry) and tells whether the
     * entry stands above the one photo.
     */
    private static boolean hasDiscoverEntry() throws Exception {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        try {
            RecyclerView list = controller.get().findViewById(com.brivanix.kuaiya.web.R.id.recycler_view);
            for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 2; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            View root = controller.get().getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            RecyclerView.Adapter adapter = list.getAdapter();
            assertTrue(adapter.getItemCount() > 0);
            int first = adapter.getItemViewType(0);
            // Only a first row of another type than the photo after it can be the entry.
            return adapter.getItemCount() == 2 && first != adapter.getItemViewType(1)
                    && adapter.onCreateViewHolder(list, first).itemView instanceof DiscoverEnterView;
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static void shake(Context context, float x) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, 0f, 9.8f}).build());
        ShadowLooper.idleMainLooper();
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    private static HttpURLConnection upload(String base, String name, String content) throws Exception {
        return post(base + "/v1/mobiles/storages/files", "multipart/form-data; boundary=XyZ",
                "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n" + content + "\r\n--XyZ--\r\n");
    }

    private static HttpURLConnection post(String address, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return connection;
    }

    private static int waitForPort() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && HttpServer.getPort() == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertTrue(HttpServer.getPort() > 0);
        return HttpServer.getPort();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
