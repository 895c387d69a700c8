package com.brivanix.kuaiya.web.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.server.httpservice.WebService;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The oldest version's main screen: its server switch, and its drawer's screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void serverSwitchStartsAndStopsThePhonesServer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        layout(main);
        Switch connect = main.findViewById(R.id.switch_connect);
        // The screen binds WebService once it is in front on a network; the test plays the system.
        ServiceConnection connection = shadowOf(main.getApplication()).getBoundServiceConnections().get(0);
        WebService service = Robolectric.buildService(WebService.class).create().get();
        Intent intent = new Intent(main, WebService.class);
        connection.onServiceConnected(null, service.onBind(intent));
        assertEquals(200, ping());
        waitForSwitch(connect, true);
        assertEquals(main.getString(R.string.main_server_opened),
                ((TextView) main.findViewById(R.id.textview_state)).getText().toString());

        connect.setChecked(false);
        assertFalse(main.isServiceBind());
        service.onUnbind(intent);
        ShadowLooper.idleMainLooper();
        assertEquals(-1, ping());
        assertEquals(main.getString(R.string.main_server_closed),
                ((TextView) main.findViewById(R.id.textview_state)).getText().toString());

        // Without a network the switch refuses to open and says why.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        connect.setChecked(true);
        assertFalse(connect.isChecked());
        assertFalse(main.isServiceBind());
        assertEquals(main.getString(R.string.main_please_connect_wlan), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    public static void layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void waitForSwitch(Switch connect, boolean checked) throws InterruptedException {
        for (int i = 0; i < 100 && connect.isChecked() != checked; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(checked, connect.isChecked());
    }

    /** The answer code of /ping on this machine, -1 when nothing listens. */
    private static int ping() {
        try {
            for (int i = 0; i < 100 && HttpServer.getPort() == 0; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HttpServer.getPort() + "/ping").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getResponseCode();
        } catch (Exception e) {
            return -1;
        }
    }
}
