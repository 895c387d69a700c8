package com.brivanix.kuaiya.web.activity.setting.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.main.MainActivityTest;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.NotifyItem;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Apps whose notifications were captured are listed with their pick; a switch stores the pick. */
@RunWith(RobolectricTestRunner.class)
public class ManageNotificationActivityTest {

    @Test
    public void listsCapturedAppsAndStoresThePicks() {
        PushNotifyManager manager = PushNotifyManager.getInstance();
        // As the notification listener leaves it: the apps are picked and recorded as pushed.
        for (String app : new String[] {"com.example.radio", "com.example.news"}) {
            manager.setEnabledByName(app, true);
            manager.addPushApp(app);
        }
        NotifyItem headline = new NotifyItem();
        headline.packageName = "com.example.news";
        headline.contentTitle = "Headline";
        manager.addNotifyItem(headline);

        ManageNotificationActivity screen = Robolectric.buildActivity(ManageNotificationActivity.class).setup().get();
        MainActivityTest.layout(screen);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_tip).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.emptyview).getVisibility());
        ListView list = screen.findViewById(R.id.listview);
        View radio = row(list, "com.example.radio");
        View news = row(list, "com.example.news");
        assertEquals("Headline", ((TextView) news.findViewById(R.id.textview_title)).getText().toString());
        assertTrue(((Switch) news.findViewById(R.id.switch_enablenotify)).isChecked());

        ((Switch) radio.findViewById(R.id.switch_enablenotify)).setChecked(false);
        assertFalse(manager.isEnabled("com.example.radio"));
        assertTrue(manager.isEnabled("com.example.news"));
        ShadowLooper.idleMainLooper();
        manager.drainNotifyItems();
    }

    private static View row(ListView list, String packageName) {
        for (int i = 0; i < list.getCount(); i++) {
            if (packageName.equals(((NotifyItem) list.getAdapter().getItem(i)).packageName)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(packageName + " is not listed");
    }
}
