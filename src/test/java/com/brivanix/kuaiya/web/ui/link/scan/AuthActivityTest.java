package com.brivanix.kuaiya.web.ui.link.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService;
import com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay.RelayService;
import com.brivanix.kuaiya.ws.component.webshare_sdk.service.relay.RelaySettings;

import java.net.ServerSocket;

import relayserver.RelayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** After a scan, the auth screen closes once the relay links the browser, and says so when it refuses. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    @Test
    public void relayLinkClosesTheScreenAndARefusalIsShown() throws Exception {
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

            AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, code(publicPort, "s1")).setup().get();
            // The phone's relay connection comes up as the service starts.
            Intent started;
            do {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!RelayService.class.getName().equals(started.getComponent().getClassName()));
            relayService = Robolectric.buildService(RelayService.class, started).create().startCommand(0, 1);
            waitFor(auth, null);
            assertTrue(auth.isFinishing());
            relayService.destroy();
            relayService = null;

            // With the phone gone from the relay, the relay refuses the next code.
            AuthActivity refused = Robolectric.buildActivity(AuthActivity.class, code(publicPort, "s2")).setup().get();
            waitFor(refused, "");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(refused.isFinishing());
            assertEquals(refused.getString(2131558455),
                    ((TextView) dialog.findViewById(R.id.textview_message)).getText().toString());
        } finally {
            if (relayService != null) {
                relayService.destroy();
            }
            web.destroy();
            relay.stop();
        }
    }

    @Test
    public void anUnreachableRelayIsShown() throws Exception {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, code(freePort(), "s3")).setup().get();
        waitFor(auth, "");
        assertEquals(auth.getString(2131558456), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.textview_message)).getText().toString());
    }

    private static Intent code(int port, String session) {
        return new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)
                .putExtra("data_web_qrcode", "http://127.0.0.1:" + port + "/scan?sid=" + session);
    }

    /** Idles until the screen finishes or (dialog != null) a dialog shows, at most 10 s. */
    private static void waitFor(AuthActivity activity, String dialog) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing()
                && (dialog == null || ShadowDialog.getLatestDialog() == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
