package com.brivanix.kuaiya.web.ui.activity.link.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.Screens;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.web.ui.userGuide.detail.GuideDetailActivity;
import com.brivanix.kuaiya.ws.base.network.event.NetworkEvent;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The link panel's network part: the chosen network, its tip, the scan entry and the close button. */
@RunWith(RobolectricTestRunner.class)
public class LinkNetworkFragmentTest {

    public static class Host extends FragmentWrapperActivity {
        @Override
        protected BaseFragment createFragment() {
            return new LinkNetworkFragment();
        }
    }

    @Test
    public void showsTheChosenNetworkAndOffersTheScanOnlyOnWifi() throws Exception {
        // Wi-Fi chosen while the phone is not on a Wi-Fi network: no scan
        NetworkTypeManager.getInstance().setNetworkType(0);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        Screens.settle(host);
        TextView network = host.findViewById(R.id.textview_network);
        TextView tip = host.findViewById(R.id.textview_link_tip);
        assertEquals(host.getString(R.string.main_please_connect_wlan), network.getText().toString());
        assertEquals(host.getString(R.string.link_tip), tip.getText().toString());
        assertFalse(host.findViewById(R.id.imageview_scan).isClickable());

        // on a Wi-Fi network the scan icon shows the link guide
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
        NetworkEvent.getInstance().notifyChanged();
        Screens.settle(host);
        assertEquals(host.getString(R.string.link_tip_with_scan), tip.getText().toString());
        host.findViewById(R.id.imageview_scan).performClick();
        assertEquals(GuideDetailActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // on mobile data, chosen: its text, and the close button opens the mobile data settings
        shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
        NetworkTypeManager.getInstance().setNetworkType(3);
        NetworkEvent.getInstance().notifyChanged();
        Screens.settle(host);
        assertEquals(host.getString(R.string.link_network_4g_opened), network.getText().toString());
        assertEquals(host.getString(R.string.link_tip_with_4g), tip.getText().toString());
        host.findViewById(R.id.button_close).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        controller.pause().stop().destroy();
    }

    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }
}
