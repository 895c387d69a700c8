package com.brivanix.kuaiya.web.ui.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.loader.nativead.AdLoaderFactory2;
import com.brivanix.kuaiya.ws.component.admob.send.SendBannerAdView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The link page with a send banner under it; no ad fills, so the banner stays out of sight. */
@RunWith(RobolectricTestRunner.class)
public class LinkFragmentTest {

    @Test
    public void sendBannerStaysHiddenAfterNoFill() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LinkFragment(), "LinkFragment").commitNow();
        ShadowLooper.idleMainLooper();
        View root = host.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);

        ViewGroup linkRoot = host.findViewById(R.id.layout_link_root);
        View banner = linkRoot.getChildAt(linkRoot.getChildCount() - 1);
        // A host other than the home screen gets the second banner.
        assertEquals(SendBannerAdView2.class, banner.getClass());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getHeight());
        // The placement's loader asked for an ad when the banner was made, and was told no fill.
        assertFalse(AdLoaderFactory2.getInstance().getLoader(0).isLoading());
        assertFalse(AdLoaderFactory2.getInstance().getLoader(0).isLoaded());
    }
}
