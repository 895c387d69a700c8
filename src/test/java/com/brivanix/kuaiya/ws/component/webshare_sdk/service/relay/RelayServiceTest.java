package com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import app.scanrelay.ScanRelayManager;
import relayserver.RelayServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Scanning the relay page's code joins the browser's session to this phone through the relay. */
@RunWith(RobolectricTestRunner.class)
public class RelayServiceTest {

    @Test
    public void scannedCodeJoinsTheBrowserSessionThroughTheRelay() throws Exception {
        int publicPort = freePort(), controlPort = freePort(), dataPort = freePort();
        RelayServer relay = new RelayServer(publicPort, controlPort, dataPort);
        relay.start();
        ServiceController<WebShareService> web = Robolectric.buildService(WebShareService.class).create();
        ServiceController<RelayService> relayService = null;
        try {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 100 && HttpServer.getPort() == 0; i++) {
                Thread.sleep(50);
            }
            RelaySettings.setControllerPort(controlPort);
            RelaySettings.setSocketPort(dataPort);

            ScanRelayManager.getInstance().requestScanRelay("http://127.0.0.1:" + publicPort + "/scan?sid=s42");
            Intent started;
            do {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                assertNotNull(started);
            } while (!RelayService.class.getName().equals(started.getComponent().getClassName()));
            relayService = Robolectric.buildService(RelayService.class, started).create().startCommand(0, 1);

            JSONObject pong = null;
            for (int i = 0; i < 40 && pong == null; i++) {
                try {
                    pong = new JSONObject(get("http://127.0.0.1:" + publicPort + "/s42/ping"));
                } catch (Exception notYet) {
                    Thread.sleep(250);
                }
            }
            assertNotNull(pong);
            assertEquals("pong", pong.getString("message"));
        } finally {
            if (relayService != null) {
                relayService.destroy();
            }
            web.destroy();
            relay.stop();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("status " + connection.getResponseCode());
        }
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
