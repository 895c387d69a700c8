package com.brivanix.kuaiya.web.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.aboutus.AboutUsActivity;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackActivity;
import com.brivanix.kuaiya.web.ui.inbox.detail.InboxDetailActivity;
import com.brivanix.kuaiya.web.ui.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.web.ui.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.record.SendRecordActivity;
import com.brivanix.kuaiya.web.ui.setting.SettingActivity;
import com.brivanix.kuaiya.web.ui.shareFriend.ShareActivity;
import com.brivanix.kuaiya.web.ui.splash.SplashActivity;
import com.brivanix.kuaiya.web.ui.userGuide.UserGuideActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * From the launcher, by touch, on a phone of 360 x 740 dp: each way in from the start (tabs, their
 * rows and title buttons, the link panel) has a size, lies on the screen and takes a finger's touch,
 * and so does every control of each screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {

    private final List<Intent> opened = new ArrayList<>();

    @Test
    public void eachWayInFromTheStartIsOnTheScreenAndTakesATouch() throws Exception {
        // The user has allowed what the app asks for (storage for the send tiles).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        View send = shown(home, "SendFragment");
        assertOpens(home, send.findViewById(R.id.imageview_left), MessageActivity.class);
        assertOpens(home, send.findViewById(R.id.imageview_right), SendRecordActivity.class);
        RecyclerView tiles = send.findViewById(R.id.recyclerview);
        assertEquals(8, tiles.getChildCount());
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // The grid redraws 400 ms after a change that the send tab hears of (its tiles are bound
            // again); the finger goes to the tile shown after that.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertOpens(home, tiles.getChildAt(i), SendMediaActivity.class);
        }

        touch(home.findViewById(R.id.tabview_first));
        RecyclerView categories = shown(home, "InboxFragment").findViewById(R.id.recyclerview);
        assertTrue(categories.getChildCount() > 0);
        assertOpens(home, categories.getChildAt(0), InboxDetailActivity.class);

        touch(home.findViewById(R.id.tabview_last));
        View mine = shown(home, "MineFragment");
        assertOpens(home, mine.findViewById(R.id.imageview_right), SettingActivity.class);
        assertOpens(home, mine.findViewById(R.id.feedback_item), FeedbackActivity.class);
        assertOpens(home, mine.findViewById(R.id.user_guide_item), UserGuideActivity.class);
        assertOpens(home, mine.findViewById(R.id.share_item), ShareActivity.class);
        assertOpens(home, mine.findViewById(R.id.about_item), AboutUsActivity.class);

        touch(home.findViewById(R.id.tabview_middle));
        shown(home, "SendFragment");
        touch(home.findViewById(R.id.layout_overlay));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View link = shown(home, "LinkFragment");
        assertOpens(home, link.findViewById(R.id.imageview_left), PrivacyActivity.class);
        assertOnScreen(home.getWindow().getDecorView(), home.getWindow().getDecorView());

        for (Intent intent : opened) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertOnScreen(screen.getWindow().getDecorView(), screen.getWindow().getDecorView());
        }
    }

    private static View shown(HomeActivity home, String tag) {
        ShadowLooper.idleMainLooper();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.isAdded() && !fragment.isHidden() && fragment.getView().isShown());
        return fragment.getView();
    }

    private void assertOpens(Activity from, View control, Class<? extends Activity> screen) throws InterruptedException {
        while (shadowOf(from).getNextStartedActivityForResult() != null) {
            // What earlier touches opened is read below from the other list.
        }
        touch(control);
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null && shadowOf(from).peekNextStartedActivityForResult() != null) {
            started = shadowOf(from).getNextStartedActivityForResult().intent;
        }
        assertNotNull(name(control) + " opened nothing", started);
        assertEquals(name(control), screen.getName(), started.getComponent().getClassName());
        for (Intent intent : opened) {
            if (intent.getComponent().equals(started.getComponent())) {
                return;
            }
        }
        opened.add(started);
    }

    /** A finger's tap at the control's centre, through its window; the control must be shown, sized and on the screen. */
    private static void touch(View control) throws InterruptedException {
        // A user looks before tapping: the lists' counts (worker threads) are in, and the tab bar
        // takes no second tap within 200 ms.
        Thread.sleep(250);
        ShadowLooper.idleMainLooper();
        assertNotNull(control);
        assertTrue(name(control) + " is gone from its screen", control.isAttachedToWindow());
        assertTrue(name(control) + " is not shown", control.isShown());
        assertOnScreen(control.getRootView(), control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Each shown control under the view has a size; outside scrolling lists it lies within the window. */
    private static void assertOnScreen(View root, View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.isClickable()) {
            assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            if (!inScroller(view)) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                assertTrue(name(view) + " is off the screen at " + at[0] + "," + at[1],
                        at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth()
                                && at[1] + view.getHeight() <= root.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertOnScreen(root, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean inScroller(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof RecyclerView || parent instanceof AbsListView || parent instanceof ScrollView
                    || parent instanceof ViewPager || parent instanceof androidx.core.widget.NestedScrollView) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getClass().getSimpleName() + "#" + view.getResources().getResourceEntryName(view.getId());
    }
}
