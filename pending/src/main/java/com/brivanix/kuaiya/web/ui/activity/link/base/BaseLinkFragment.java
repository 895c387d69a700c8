/*
 * Hosts a LinkInnerFragment under a title bar and keeps the shared network type in
 * NetworkTypeManager in step with radio state and link state. The helper checks pair the type
 * codes as 0 WLAN, 1 Wi-Fi hotspot, 2 Wi-Fi Direct and 3 mobile data. initView finds or creates
 * the inner fragment, then initData picks the starting type. Network and link events arrive
 * through the event listener proxy; they rewrite the type and refresh the inner fragment. The
 * title bar's right button opens SelectNetworkActivity while no link exists, and its result
 * triggers another refresh.
 */
package com.brivanix.kuaiya.web.ui.activity.link.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ScrollView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.link.inner.LinkInnerFragment;
import com.brivanix.kuaiya.web.ui.activity.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.ws.base.network.MobileNetworkHelper;
import com.brivanix.kuaiya.ws.base.network.WifiApHelper;
import com.brivanix.kuaiya.ws.base.network.WifiDirectHelper;
import com.brivanix.kuaiya.ws.base.network.WlanHelper;
import com.brivanix.kuaiya.ws.base.network.event.NetworkEvent;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.fragment_admob.BaseFragment;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageEvent;
import com.brivanix.kuaiya.ws.component.stats.EventLogger;
import com.brivanix.kuaiya.ws.component.view.titleview.OnTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.HttpServerStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.setting.SettingManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.service.http.HttpServer;

import java.util.ArrayList;

public class BaseLinkFragment extends BaseFragment implements OnTitleViewListener {

    protected TitleView titleView;
    private ScrollView scrollView;

    /**
     * Found by tag or created in ensureInnerFragment; every refresh path uses it, so it must be
     * set before initData runs or any event arrives.
     */
    private LinkInnerFragment innerFragment;
    /**
     * Tag used to look up the inner fragment, so a fragment the FragmentManager already holds is
     * reused rather than duplicated.
     */
    private final String innerFragmentTag = "fragment_tag_link_inner";

    public BaseLinkFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_link;
    }

    @Override
    public void initView() {
        initTitleView();
        scrollView = (ScrollView) getView().findViewById(R.id.scrollview);
        // Must run before showFragment and before initData, which calls refresh on the inner
        // fragment.
        ensureInnerFragment();
        showFragment(R.id.layout_fragments, innerFragment, 1, innerFragmentTag);
    }

    private void ensureInnerFragment() {
        if (innerFragment == null) {
            // Reuses a fragment already registered with the FragmentManager under the tag; only
            // when none is found is a new one made.
            Fragment temp = mFragmentManager.findFragmentByTag(innerFragmentTag);
            innerFragment = (temp != null) ? (LinkInnerFragment) temp : new LinkInnerFragment();
        }
    }

    public void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) getView().findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(this);
        // Tapping anywhere on the title bar scrolls the content back to the top.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
            }
        });
    }

    @Override
    public void onLeft() {
    }

    @Override
    public void onRight() {
        // Switching network is only offered while no link exists; once a link is created the
        // link-state listener animates the right image out.
        if (!LinkManager.getInstance().isLinkCreated()) {
            openSelectNetwork();
            EventLogger.onEvent("link_click_switch_network");
        }
    }

    private void openSelectNetwork() {
        // Request code 4 is the one matched in onActivityResult.
        startActivityForResult(new Intent(getActivity(), SelectNetworkActivity.class), 4, 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts: SelectNetworkActivity sets it only when the user picks a type
        // different from the current one, so re-picking the same type causes no refresh.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // The new type was already stored by SelectNetworkActivity; this sets the inner
            // fragment's auto-open flag before it refreshes.
            innerFragment.setNeedAutoOpenNetwork(true);
            innerFragment.refresh();
        }
    }

    @Override
    public void onRightInner() {
    }

    protected void openPrivacy() {
        startActivity(new Intent(getActivity(), PrivacyActivity.class), 12);
    }

    @Override
    public void initData() {
        applyNetworkType();
    }

    private void applyNetworkType() {
        int networkType = NetworkTypeManager.getInstance()
                .getDefaultNetworkType();
        // Auto-open is flagged only when the setting is on and the default type is hotspot (1)
        // with the hotspot off, or Wi-Fi Direct (2) with it off; for example default 1 with the
        // hotspot already on sets no flag, and WLAN or mobile types never set it.
        if (SettingManager.getInstance()
                .isAutoOpenNetwork() && ((networkType == 1 && !WifiApHelper.isEnabled())
                || (networkType == 2 && !WifiDirectHelper
                .getInstance().isEnabled()))) {
            innerFragment.setNeedAutoOpenNetwork(true);
        }
        // The default type becomes the current type whether or not auto-open was flagged.
        NetworkTypeManager.getInstance()
                .setNetworkType(networkType);
        innerFragment.refresh();
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        getEventListenerProxy().addListener(NetworkEvent.getInstance(),
                new NetworkEvent.Listener() {
                    @Override
                    public void onNetworkChanged(ArrayList<Integer> data) {
                        int networkType = NetworkTypeManager.getInstance()
                                .getNetworkType();
                        // A hotspot or Wi-Fi Direct that is still enabling counts as up, so a type
                        // being started is not replaced mid-start; WLAN and mobile must actually
                        // be connected.
                        boolean currentNetworkConnected = (networkType == 0 && WlanHelper.isConnected()) ||
                                (networkType == 1 && (WifiApHelper.isEnabled() || WifiApHelper.isEnabling()))
                                ||
                                (networkType == 2 && (WifiDirectHelper.getInstance().isEnabled()
                                        || WifiDirectHelper.getInstance().isEnabling()))
                                ||
                                (networkType == 3 && MobileNetworkHelper.isConnected());
                        // Fallback order is WLAN, hotspot, Wi-Fi Direct; if none is available the
                        // type stays as it was, unlike autoSelectNetwork which falls back to the
                        // hotspot. Example: type 3 with mobile data gone but WLAN connected
                        // becomes 0.
                        if (!currentNetworkConnected) {
                            if (WlanHelper.isConnected()) {
                                networkType = 0;
                            } else if (WifiApHelper.isEnabled()) {
                                networkType = 1;
                            } else if (WifiDirectHelper.getInstance().isEnabled()) {
                                networkType = 2;
                            }
                        }
                        NetworkTypeManager.getInstance().setNetworkType(networkType);
                        innerFragment.refresh();
                    }
                });
        getEventListenerProxy().addListener(LinkStateEvent.getInstance(),
                new LinkStateEvent.Listener() {
                    @Override
                    public void onLinkStateChanged(boolean isCreated) {
                        if (isCreated) {
                            // Takes the type from the kind of link actually created; if no link
                            // kind matches, the current type is kept.
                            int networkType = NetworkTypeManager.getInstance().getNetworkType();
                            if (LinkManager.getInstance().isWlanLink()) {
                                networkType = 0;
                            } else if (LinkManager.getInstance().isWifiApLink()) {
                                networkType = 1;
                            } else if (LinkManager.getInstance().isWifiDirectLink()) {
                                networkType = 2;
                            } else if (LinkManager.getInstance().isMobileLink()) {
                                networkType = 3;
                            }
                            NetworkTypeManager.getInstance().setNetworkType(networkType);
                            // Closes the network picker if it is on top, since switching is no
                            // longer offered once a link exists.
                            if (ActivityTracker.getTopActivity() instanceof SelectNetworkActivity) {
                                ActivityTracker.getTopActivity().finish();
                            }
                        }
                        // The right image hides while a link exists and comes back when it is
                        // gone, matching the check in onRight.
                        if (isCreated) {
                            titleView.animOutRightImageView();
                        } else {
                            titleView.animInRightImageView();
                        }
                        // The subclass hook runs before the inner fragment refreshes.
                        onSwitchStateChanged(isCreated);
                        innerFragment.refresh();
                    }
                });
        getEventListenerProxy().addListener(LanguageEvent.getInstance(),
                new LanguageEvent.Listener() {
                    @Override
                    public void onLanguageChanged() {
                        // Reapplies the title so it picks up the string for the new language.
                        titleView.setTitle(R.string.comm_link);
                    }
                });
        getEventListenerProxy().addListener(HttpServerStateEvent.getInstance(),
                new HttpServerStateEvent.Listener() {
                    @Override
                    public void onStateChanged(HttpServer.State state) {
                        // Only the START state triggers a refresh; other server states are ignored
                        // here.
                        if (state == HttpServer.State.START) {
                            innerFragment.refresh();
                        }
                    }
                });
    }

    /**
     * Empty hook for subclasses; receives true when a link was created and false when it is gone.
     */
    protected void onSwitchStateChanged(boolean isOpening) {
    }

    /**
     * Does nothing while a link exists. Unlike the network listener, a hotspot or Wi-Fi Direct
     * that is only enabling does not count as available here.
     */
    public void autoSelectNetwork() {
        if (!LinkManager.getInstance().isLinkCreated()) {
            int networkType = NetworkTypeManager.getInstance().getNetworkType();
            boolean isWlanAvailable = WlanHelper.isConnected();
            boolean isWifiDirectAvailable = WifiDirectHelper.getInstance().isEnabled();
            boolean isWifiApAvailable = WifiApHelper.isEnabled();
            boolean isWlanConnectivity = networkType == 0 && isWlanAvailable;
            boolean isWifiApConnectivity = networkType == 1 && isWifiApAvailable;
            boolean isWifiDirectConnectivity = networkType == 2 && isWifiDirectAvailable;
            boolean isDataNetworkConnectivity = networkType == 3 && MobileNetworkHelper.isConnected();
            boolean isCurrentConnectivity = isWlanConnectivity || isWifiApConnectivity ||
                    isWifiDirectConnectivity || isDataNetworkConnectivity;
            // A type that is currently usable is left alone with no refresh; only an unusable one
            // is replaced.
            if (!isCurrentConnectivity) {
                if (isWlanAvailable) {
                    networkType = 0;
                } else if (isWifiApAvailable) {
                    networkType = 1;
                } else if (isWifiDirectAvailable) {
                    networkType = 2;
                } else if (networkType == 1 || networkType == 2) {
                    // 保持，什么都不做
                } else {
                    // With nothing available, a hotspot or Wi-Fi Direct type is kept and a WLAN or
                    // mobile type becomes the hotspot; for example type 3 with no data connection
                    // turns into 1.
                    networkType = 1;
                }
                NetworkTypeManager.getInstance().setNetworkType(networkType);
                // This may be called before initView has set the inner fragment, so it is looked
                // up or created first.
                ensureInnerFragment();
                innerFragment.refresh();
            }

        }
    }
}
