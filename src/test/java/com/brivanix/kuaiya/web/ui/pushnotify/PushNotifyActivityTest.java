package com.brivanix.kuaiya.web.ui.pushnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.service.notify.CrossNotifyListenerService;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The push-notify screen lists the installed apps; an app picked there has its notifications reach the linked browser. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyActivityTest {

    @Test
    public void listsInstalledAppsAndForwardsThePickedOnesNotifications() throws Exception {
        install("com.example.chat", "Chat");
        install("com.example.maps", "Maps");
        ActivityController<PushNotifyActivity> controller = Robolectric.buildActivity(PushNotifyActivity.class).setup();
        PushNotifyActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.listview);
        // Two apps of this test and the app itself, between the list's header and footer.
        for (int i = 0; i < 300 && list.getCount() < 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View chatRow = null;
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Chat".contentEquals(((TextView) row.findViewById(R.id.textview_appname)).getText())) {
                chatRow = row;
            }
        }
        assertEquals(View.GONE, screen.findViewById(R.id.textview_loading).getVisibility());
        ((Switch) chatRow.findViewById(R.id.switch_enable)).setChecked(true);
        assertTrue(PushNotifyManager.getInstance().isEnabled("com.example.chat"));
        assertFalse(PushNotifyManager.getInstance().isEnabled("com.example.maps"));
        controller.pause().stop().destroy();

        ServiceController<WebShareService> server = Robolectric.buildService(WebShareService.class).create();
        try {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 100 && HttpServer.getPort() == 0; i++) {
                Thread.sleep(50);
            }
            String base = "http://127.0.0.1:" + HttpServer.getPort();
            get(base + "/v1/mobiles/verify");
            CrossNotifyListenerService listener = Robolectric.buildService(CrossNotifyListenerService.class).create().get();
            listener.onNotificationPosted(notification("com.example.maps", "turn left"));
            listener.onNotificationPosted(notification("com.example.chat", "see you at 5"));
            String shown = get(base + "/v1/mobiles/notification");
            assertTrue(shown.contains("see you at 5"));
            assertFalse(shown.contains("turn left"));
        } finally {
            server.destroy();
        }
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static StatusBarNotification notification(String packageName, String text) {
        Notification n = new Notification();
        n.extras.putString("android.title", "New");
        n.extras.putString("android.text", text);
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
