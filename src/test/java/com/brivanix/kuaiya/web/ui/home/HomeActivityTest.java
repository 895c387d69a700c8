package com.brivanix.kuaiya.web.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivanix.kuaiya.web.ui.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.splash.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** From the launcher to the home screen: tabs, link panel, back, and text shared into the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherOpensHomeWithItsTabsLinkPanelAndExitOnBack() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertShown(home, "SendFragment");
        tap(home, 2131231163);
        assertShown(home, "InboxFragment");
        tap(home, 2131231164);
        assertShown(home, "MineFragment");

        tap(home, 2131231028);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertShown(home, "LinkFragment");
        // Back closes the link panel, then leads from another tab to the send tab, then asks to
        // press again to exit.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        Thread.sleep(250);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertShown(home, "SendFragment");
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(2131558939), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedTextGoesToTheMessageScreen() {
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "from another app");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shared).setup().get();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("from another app", started.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The tab bar ignores taps within 200 ms of its last switch, as a user's taps are further apart. */
    private static void tap(HomeActivity home, int id) throws InterruptedException {
        Thread.sleep(250);
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertShown(HomeActivity home, String tag) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null);
    }
}
