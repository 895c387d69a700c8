package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Environment;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.brivanix.kuaiya.web.service.notify.CrossNotifyListenerService;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.settings.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The service starts the phone's HTTP server, and a client on this machine gets its answers. */
@RunWith(RobolectricTestRunner.class)
public class WebShareServiceTest {

    @Test
    public void serviceStartsTheServerAndPingAnswers() throws Exception {
        ServiceController<WebShareService> controller = Robolectric.buildService(WebShareService.class).create();
        try {
            ShadowLooper.idleMainLooper();
            int port = waitForPort();
            JSONObject pong = new JSONObject(get("http://127.0.0.1:" + port + "/ping"));
            assertEquals(0, pong.getInt("code"));
            assertEquals("pong", pong.getString("message"));
            String page = get("http://127.0.0.1:" + port + "/");
            assertTrue(page.toLowerCase().contains("<html"));

            // A browser that passed verify lists a folder, downloads a file and uploads one.
            get("http://127.0.0.1:" + port + "/v1/mobiles/verify");
            File folder = new File(Environment.getExternalStorageDirectory(), "shared");
            assertTrue(folder.mkdirs() || folder.isDirectory());
            Files.write(new File(folder, "notes.txt").toPath(), "hello".getBytes("UTF-8"));
            String base = "http://127.0.0.1:" + port + "/v1/mobiles/storages/files?path=";
            String listUrl = base + URLEncoder.encode(folder.getAbsolutePath(), "UTF-8");
            // Files stay closed to the browser until the phone's user opens them in the privacy settings.
            assertEquals(403, ((HttpURLConnection) new URL(listUrl).openConnection()).getResponseCode());
            AppSettings.getInstance().setPrivacyAccessFile(true);
            JSONObject listing = new JSONObject(get(listUrl));
            assertTrue(listing.getJSONArray("files").toString().contains("notes.txt"));
            assertEquals("hello", get(base + URLEncoder.encode(new File(folder, "notes.txt").getAbsolutePath(), "UTF-8")));

            HttpURLConnection upload = (HttpURLConnection) new URL(base
                    + URLEncoder.encode(folder.getAbsolutePath(), "UTF-8")).openConnection();
            upload.setDoOutput(true);
            upload.setRequestMethod("POST");
            upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            try (OutputStream out = upload.getOutputStream()) {
                out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.txt\"\r\n"
                        + "Content-Type: text/plain\r\n\r\nuploaded\r\n--XyZ--\r\n").getBytes("UTF-8"));
            }
            assertEquals(200, upload.getResponseCode());
            assertEquals("uploaded", new String(Files.readAllBytes(new File(folder, "up.txt").toPath()), "UTF-8"));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void clipboardTextFromTheBrowserBecomesAMessage() throws Exception {
        ServiceController<WebShareService> controller = Robolectric.buildService(WebShareService.class).create();
        try {
            ShadowLooper.idleMainLooper();
            String base = "http://127.0.0.1:" + waitForPort();
            get(base + "/v1/mobiles/verify");
            HttpURLConnection empty = post(base + "/v1/mobiles/clipboard", "");
            assertEquals(400, empty.getResponseCode());
            HttpURLConnection send = post(base + "/v1/mobiles/clipboard", "{\"content\": \"from the computer\"}");
            assertEquals(200, send.getResponseCode());
            JSONObject messages = new JSONObject(get(base + "/v1/mobiles/clipboard"));
            assertTrue(messages.getJSONArray("messages").toString().contains("from the computer"));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void linkStateTellsTheBrowserWhetherItIsLinked() throws Exception {
        ServiceController<WebShareService> controller = Robolectric.buildService(WebShareService.class).create();
        try {
            ShadowLooper.idleMainLooper();
            String base = "http://127.0.0.1:" + waitForPort();
            assertFalse(new JSONObject(get(base + "/v1/mobiles/linkstate")).getBoolean("linked"));
            get(base + "/v1/mobiles/verify");
            assertTrue(new JSONObject(get(base + "/v1/mobiles/linkstate")).getBoolean("linked"));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void notificationsOfPickedAppsReachTheLinkedBrowserOnce() throws Exception {
        ServiceController<WebShareService> controller = Robolectric.buildService(WebShareService.class).create();
        try {
            ShadowLooper.idleMainLooper();
            String base = "http://127.0.0.1:" + waitForPort();
            CrossNotifyListenerService listener = Robolectric.buildService(CrossNotifyListenerService.class).create().get();
            PushNotifyManager.getInstance().setEnabledByName("com.example.chat", true);
            listener.onNotificationPosted(notification("com.example.chat", "before the link"));
            get(base + "/v1/mobiles/verify");
            listener.onNotificationPosted(notification("com.example.other", "not picked"));
            listener.onNotificationPosted(notification("com.example.chat", "see you at 5"));
            String first = get(base + "/v1/mobiles/notification");
            assertTrue(first.contains("see you at 5"));
            assertFalse(first.contains("not picked") || first.contains("before the link"));
            assertEquals(0, new JSONObject(get(base + "/v1/mobiles/notification")).getJSONArray("notifications").length());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void cameraPhotosAreListedAndOnlyThoseCanBeFetched() throws Exception {
        ServiceController<WebShareService> controller = Robolectric.buildService(WebShareService.class).create();
        try {
            ShadowLooper.idleMainLooper();
            String base = "http://127.0.0.1:" + waitForPort() + "/v1/mobiles/camera";
            get("http://127.0.0.1:" + HttpServer.getPort() + "/v1/mobiles/verify");
            AppSettings.getInstance().setPrivacyAccessRemoteCamera(false);
            assertEquals(403, ((HttpURLConnection) new URL(base).openConnection()).getResponseCode());
            AppSettings.getInstance().setPrivacyAccessRemoteCamera(true);
            File folder = new File(StoragePathManager.getInstance().getRemotePath());
            assertTrue(folder.mkdirs() || folder.isDirectory());
            File photo = new File(folder, "shot.jpg");
            Files.write(photo.toPath(), "jpeg".getBytes("UTF-8"));
            File outside = new File(folder.getParentFile(), "secret.jpg");
            Files.write(outside.toPath(), "secret".getBytes("UTF-8"));
            assertTrue(get(base).contains("shot.jpg"));
            // The folder's name has a space: encoded as the page's encodeURIComponent does.
            assertEquals("jpeg", get(base + "?path=" + URLEncoder.encode(photo.getAbsolutePath(), "UTF-8").replace("+", "%20")));
            assertEquals(404, ((HttpURLConnection) new URL(base + "?path=" + URLEncoder.encode(
                    outside.getAbsolutePath(), "UTF-8").replace("+", "%20")).openConnection()).getResponseCode());
        } finally {
            controller.destroy();
        }
    }

    private static StatusBarNotification notification(String packageName, String text) {
        Notification n = new Notification();
        n.extras.putString("android.title", "Chat");
        n.extras.putString("android.text", text);
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static HttpURLConnection post(String address, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return connection;
    }

    private static int waitForPort() throws InterruptedException {
        for (int i = 0; i < 100 && HttpServer.getPort() == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertTrue(HttpServer.getPort() > 0);
        return HttpServer.getPort();
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
