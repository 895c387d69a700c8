package com.brivanix.kuaiya.web.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.HostMedia;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.splash.SplashActivity;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.model.link.device.DeviceInfo;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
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

    @Test
    public void sendAndInboxTabsLayOutTheirTilesAndTheVideoOnesReadVideo() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.settle(home);
        RecyclerView tiles = Screens.shownLists(home.getWindow().getDecorView()).get(0);
        assertEquals(8, tiles.getChildCount());
        assertTrue(tiles.getChildAt(7).getBottom() > 0);
        // The third tile is the video picker.
        assertEquals("Video", ((TextView) tiles.getChildAt(2).findViewById(R.id.textview_title)).getText().toString());
        tap(home, 2131231163);
        Screens.settle(home);
        List<String> categories = new ArrayList<>();
        RecyclerView inbox = Screens.shownLists(home.getWindow().getDecorView()).get(0);
        for (int i = 0; i < inbox.getChildCount(); i++) {
            TextView title = inbox.getChildAt(i).findViewById(R.id.textview_title);
            categories.add(title == null ? null : title.getText().toString());
        }
        assertTrue(categories.toString(), categories.contains("Video"));
    }

    @Test
    public void zipOpenedFromAnotherAppIsUnzippedIntoTheUnzipList() throws Exception {
        File zip = Screens.zip(Screens.folder("Download"), "shared.zip");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(zip), "application/zip");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SendMediaActivity.class.getName(), next.getComponent().getClassName());
        SendMediaActivity media = Robolectric.buildActivity(SendMediaActivity.class, next).setup().get();
        Screens.settle(media);
        RecyclerView unzipped = Screens.loadedList(media);
        // The unzip list shows the archive's folder.
        assertEquals(1, unzipped.getChildCount());
        assertEquals("shared", ((TextView) unzipped.getChildAt(0).findViewById(R.id.textview_title)).getText().toString());
    }

    @Test
    public void aLinkPlaysTheLinkSound() throws Exception {
        HostMedia.install(RuntimeEnvironment.getApplication());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Robolectric.buildActivity(HomeActivity.class).setup();
        LinkManager.getInstance().disconnect();
        LinkManager.getInstance().onLinked("127.0.0.1", new DeviceInfo("127.0.0.1", "Firefox", "Linux", false));
        ShadowLooper.idleMainLooper();
        // The clip, 0.1 s of silence, plays to its end.
        boolean played = false;
        for (MediaPlayer player : players) {
            played |= shadowOf(player).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED && player.getDuration() == 100;
        }
        assertTrue(played);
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
