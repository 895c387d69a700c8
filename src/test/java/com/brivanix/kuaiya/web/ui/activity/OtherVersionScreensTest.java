package com.brivanix.kuaiya.web.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.home.other.WebPageActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.aboutus.HistoryVersionActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager;
import com.brivanix.kuaiya.web.ui.activity.welcome.WelcomeActivity;
import com.brivanix.kuaiya.web.ui.guide.GuideActivity;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Screens of the other version that stand once: welcome, version history, web page. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    @Test
    public void welcomeOpensTheGuideFirstThenHome() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        layout(first.getWindow().getDecorView());
        assertTrue(((TextView) first.findViewById(R.id.textview_version_name)).getText().toString().startsWith("WebShare v"));
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        SettingManager.INSTANCE.setShowGuide();
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeClosesAtOnceWhileHomeIsOpen() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void historyListsVersionsNewestFirstAndTitleGoesBack() {
        HistoryVersionActivity activity = Robolectric.buildActivity(HistoryVersionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        layout(activity.getWindow().getDecorView());
        // ten versions between the blank header and footer
        assertEquals(12, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals(activity.getString(R.string.history_1_6_title),
                ((TextView) newest.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(activity.getString(R.string.history_1_5_date),
                ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.textview_date)).getText().toString());
        activity.findViewById(R.id.imageview_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPageLoadsItsAddressReloadsAndGoesBack() {
        Intent intent = new Intent().putExtra("webpage_data", "http://127.0.0.1:9999/help.html");
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        layout(activity.getWindow().getDecorView());
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:9999/help.html", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl("http://127.0.0.1:9999/other.html");
        activity.findViewById(R.id.textview_right).performClick();
        assertEquals("http://127.0.0.1:9999/help.html", shadowOf(webView).getLastLoadedUrl());
        // no page history: back leaves the screen
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
