package com.brivanix.kuaiya.web.ui.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.web.ui.link.inner.step.manualView.LinkStepManualView;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;
import com.brivanix.kuaiya.ws.component.admob.loader.nativead.AdLoaderFactory2;
import com.brivanix.kuaiya.ws.component.admob.send.SendBannerAdView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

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

    public static class Host extends FragmentWrapperActivity {
        @Override
        protected BaseFragment createFragment() {
            return new LinkFragment();
        }
    }

    @Test
    public void onWifiTheManualStepFollowsTheNetworkName() throws Exception {
        NetworkTypeManager.getInstance().setNetworkType(0);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        setSsid(app, "home");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Screens.settle(host);
        TextView network = Screens.shown(host.getWindow().getDecorView(), LinkStepManualView.class).findViewById(R.id.textview_network);
        assertEquals("home", network.getText().toString());
        // The shown step keeps following the network while it stays up.
        setSsid(host, "office");
        Screens.settle(host);
        assertEquals("office", network.getText().toString());
    }

    private static void setSsid(Context context, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }
}
