/*
 * Base link screen that hosts a LinkInnerFragment and keeps the network type stored in LinkManager
 * matched to the device's actual connections, refreshing the inner fragment after each change.
 * initData syncs the type once. Listeners registered in initEventListenerProxy react to
 * connectivity changes, link changes, language changes and server start. Showing the page again
 * re-checks the type through refreshNetworkMode. initView must run before initData and the event
 * handlers, which use innerFragment and titleView directly. Subclasses supply the title button
 * actions and the onLinkStateChanged hook.
 */
package com.brivanix.kuaiya.web.ui.activity.link;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.link.inner.LinkInnerFragment;
import com.brivanix.kuaiya.web.ui.activity.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.web.ui.activity.link.selectnetwork.SelectNetworkActivity;
import com.brivanix.kuaiya.ws.base.network.ApAddressUtils;
import com.brivanix.kuaiya.ws.base.network.MobileNetworkUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.PermissionUtil;
import com.brivanix.kuaiya.ws.base.network.connectivity.ConnectionUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityStack;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.WebShareStateNotifier;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkEvents;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkStateHelper;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.networktype.LinkManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.share.ShareManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.service.http.HttpServer;

import java.util.ArrayList;

/**
 * Network types used below: 0 Wi-Fi, 1 WLAN, 2 hotspot, 3 mobile.
 */
public class BaseLinkFragment extends BaseFragment implements TitleViewListener {
    /**
     * A fixed tag lets ensureInnerFragment find an inner fragment the fragment manager already
     * holds, instead of adding a second one.
     */
    private final String fragment_tag_link_inner = "fragment_tag_link_inner";

    protected TitleView titleView;
    private LinkInnerFragment innerFragment;
    protected ImageView exitButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_link;
    }

    @Override
    public void initView() {
        initTitleView();
        View layout_root = getView();
        ensureInnerFragment();
        // Places the inner fragment in its container under the fixed tag, so later lookups by that
        // tag find it.
        showFragment(R.id.layout_linkinner_fragment, innerFragment, 2, fragment_tag_link_inner);
        // Returning true consumes every touch on the root, so touches are not passed on to views
        // beneath this page.
        layout_root.findViewById(R.id.layout_root).setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        exitButton = (ImageView) layout_root.findViewById(R.id.imageview_exit_page);
        exitButton.setImageDrawable(IconUtils.getTinted(R.drawable.vc_link_exit_page, R.color.black_600));
    }

    private void ensureInnerFragment() {
        if (innerFragment == null) {
            // Reuses a fragment the manager already holds under the tag and creates one only if
            // none is found. The field check makes repeat calls no-ops.
            Fragment innerTarget = mFragmentManager.findFragmentByTag(fragment_tag_link_inner);
            innerFragment = innerTarget != null ? (LinkInnerFragment) innerTarget : new LinkInnerFragment();
        }
    }

    @Override
    protected void initTitleView() {
        View layout_root = getView();
        titleView = (TitleView) layout_root.findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(this);
    }

    /**
     * Title callbacks do nothing here; subclasses such as LinkFragment override them.
     */
    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {

    }

    @Override
    public void onRightInner() {

    }

    protected void openSelectNetwork() {
        // The network picker opens only while no link exists. Its request code 4 is what
        // onActivityResult matches.
        if(!LinkStateHelper.getInstance().isLinked()){
            Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
            startActivityForResult(intent, 4, 12);
            Analytics.event("link_click_switch_network");
        }

    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the picker flags the inner fragment to auto-open the network
        // and then refreshes it.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            innerFragment.setNeedAutoOpenNetwork(true);
            innerFragment.refresh();
        }
    }

    protected void openPrivacy() {
        Intent intent = new Intent(getActivity(), PrivacyActivity.class);
        startActivity(intent, 12);
    }

    @Override
    public void initData() {
        syncNetworkState();
    }

    /**
     * Reads the type from getType. While sharing, it flags auto-open when the chosen mode's own
     * connection is down. For example, type 2 (hotspot) with no AP connection sets the flag, while
     * type 0 or 3 never does.
     */
    private void syncNetworkState() {
        int networkMode = LinkManager.getInstance().getType();
        if (ShareManager.getInstance().isSharing()) {
            boolean needAutoOpenNetwork = (networkMode == 1 && !PermissionUtil.isWlanConnected())
                    || (networkMode == 2 && !ApAddressUtils.getInstance().isApConnected());
            if (needAutoOpenNetwork) {
                innerFragment.setNeedAutoOpenNetwork(true);
            }
        }
        // Writes the type back through setNetworkType, the setter every other path here uses.
        LinkManager.getInstance().setNetworkType(networkMode);
        innerFragment.refresh();
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        getEventListenerProxy().register(ConnectionUtils.listenerKey(), new ConnectionUtils.Listener() {
            @Override
            public void onChanged(ArrayList<Integer> actives) {
                // The stored mode is kept if it still has a connection, and switched otherwise.
                int configMode = LinkManager.getInstance().getNetworkType();

                // WLAN and hotspot also count as linked when merely enabled; Wi-Fi and mobile need
                // an actual connection.
                boolean linked = ((configMode == 0) && NetworkUtils.isWifiConnected())
                        || ((configMode == 1) && (PermissionUtil.isWlanConnected() || PermissionUtil.isWlanEnabled()))
                        || ((configMode == 2) && (ApAddressUtils.getInstance().isApConnected() || ApAddressUtils.getInstance().isApEnabled()))
                        || ((configMode == 3) && MobileNetworkUtils.isConnected());
                // Fallback order is Wi-Fi, WLAN, then hotspot. Mobile is never chosen here, and
                // with nothing connected the old mode is kept. For example, mode 3 with mobile
                // lost but Wi-Fi connected becomes 0.
                if (!linked) {
                    if (NetworkUtils.isWifiConnected()) {
                        configMode = 0;
                    } else if (PermissionUtil.isWlanConnected()) {
                        configMode = 1;
                    } else if (ApAddressUtils.getInstance().isApConnected()) {
                        configMode = 2;
                    }
                }

                LinkManager.getInstance().setNetworkType(configMode);
                innerFragment.refresh();
            }
        });
        getEventListenerProxy().register(LinkEvents.key(), new LinkEvents.Listener() {
            @Override
            public void onLinkChanged(boolean linked) {
                // On link, the mode follows LinkStateHelper's selection, checked in the order
                // Wi-Fi, WLAN, hotspot, mobile. If none is selected, the stored mode is kept.
                if (linked) {
                    int configMode = LinkManager.getInstance().getNetworkType();
                    if (LinkStateHelper.getInstance().isWifiSelected()) {
                        configMode = 0;
                    } else if (LinkStateHelper.getInstance().isWlanSelected()) {
                        configMode = 1;
                    } else if (LinkStateHelper.getInstance().isWifiApSelected()) {
                        configMode = 2;
                    } else if (LinkStateHelper.getInstance().isMobileSelected()) {
                        configMode = 3;
                    }
                    LinkManager.getInstance().setNetworkType(configMode);
                    // The network picker is closed if it is on top, since a link now exists.
                    if (ActivityStack.top() instanceof SelectNetworkActivity) {
                        ActivityStack.top().finish();
                    }
                }
                // The router icon slides out while linked and back in when the link drops.
                if(linked) {
                    titleView.animOutRightImageView();
                } else {
                    titleView.animInRightImageView();
                }
                // The subclass hook runs before the inner fragment refresh.
                onLinkStateChanged(linked);
                innerFragment.refresh();
            }
        });
        getEventListenerProxy().register(LanguageManager.listenerKey(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                // The title is set again so its text is reloaded in the new language.
                titleView.setTitle(R.string.comm_link);
            }
        });
        getEventListenerProxy().register(WebShareStateNotifier.key(), new WebShareStateNotifier.Listener() {
            @Override
            public void onStateChanged(HttpServer.State state) {
                // Only the START state triggers a refresh; other server states are ignored.
                if (state == HttpServer.State.START) {
                    innerFragment.refresh();
                }
            }
        });
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void onLinkStateChanged(boolean mConnected) {

    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The mode is re-checked every time the page becomes visible.
            refreshNetworkMode();
        }
    }

    /**
     * Does nothing while linked. Otherwise it keeps the stored mode if that mode's connection is
     * up, and only then skips the write and refresh.
     */
    public void refreshNetworkMode() {
        boolean isLinked = LinkStateHelper.getInstance().isLinked();
        if(isLinked) {
            return;
        }
        int networkMode = LinkManager.getInstance().getNetworkType();
        boolean isWifiNetwork = NetworkUtils.isWifiConnected();
        boolean isApNetWork = ApAddressUtils.getInstance().isApConnected();
        boolean isWlanNetwork = PermissionUtil.isWlanConnected();

        if (!((0 == networkMode && isWifiNetwork)
                || (1 == networkMode && isWlanNetwork)
                || (2 == networkMode && isApNetWork)
                || (3 == networkMode && MobileNetworkUtils.isConnected()))) {
            // Same fallback order as the connectivity listener, but with nothing connected a mode
            // of 0 or 3 becomes 1, while 1 or 2 is kept. For example, mode 3 with no connections
            // becomes 1 (WLAN); mode 2 with no connections stays 2 and is still written and
            // refreshed.
            if (isWifiNetwork) {
                networkMode = 0;
            } else if (isWlanNetwork) {
                networkMode = 1;
            } else if (isApNetWork) {
                networkMode = 2;
            } else if (networkMode != 2 && networkMode != 1) {
                networkMode = 1;
            }

            LinkManager.getInstance().setNetworkType(networkMode);
            // This public method makes sure innerFragment exists rather than relying on initView
            // having set it.
            ensureInnerFragment();
            innerFragment.refresh();
        }
    }
}
