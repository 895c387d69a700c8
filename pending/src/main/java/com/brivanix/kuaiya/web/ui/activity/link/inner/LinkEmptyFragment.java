/*
 * Shows the "not connected yet" screen for the link mode that LinkManager reports: a title in the
 * TipView, a tinted icon, a description and an action button. The refresh handler redraws these
 * texts and then calls autoOpenNetwork, which acts only once per setNeedAutoOpenNetwork(true). The
 * button dispatches by mode: Wi-Fi settings, hotspot, Wi-Fi Direct or mobile data settings.
 * Opening the hotspot checks whether it must be opened manually, whether a start is already
 * running, and the WRITE_SETTINGS permission, in that order. A language change redraws the texts
 * but never re-runs the auto open.
 */
package com.brivanix.kuaiya.web.ui.activity.link.inner;

import android.Manifest;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.base.handler.refresh.BaseRefreshHandler;
import com.brivanix.kuaiya.ws.base.network.ApAddressUtils;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.PermissionUtil;
import com.brivanix.kuaiya.ws.base.system.ApModeHelper;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.linkmode.LinkManager;

import io.reactivex.c_2;
import io.reactivex.d_2;
import io.reactivex.e;

public class LinkEmptyFragment extends BaseFragment {

    private TipView tipView;
    private ImageView iconView;
    private TextView descView;
    private Button actionButton;
    /**
     * One-shot request read by autoOpenNetwork and reset to false there, so later refreshes do not
     * open network settings again.
     */
    private boolean needAutoOpenNetwork = false;

    public void setNeedAutoOpenNetwork(boolean needAutoOpenNetwork) {
        this.needAutoOpenNetwork = needAutoOpenNetwork;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_empty;
    }

    @Override
    public void initRefreshHandler() {
        // handleRefresh below redraws the texts and then runs autoOpenNetwork; 200 is passed to
        // BaseRefreshHandler as its delay.
        mRefreshHandler = new LinkEmptyRefreshHandler(this, 200);
    }

    @Override
    public void initView() {
        initEmptyView();
    }

    @Override
    protected void initEmptyView() {
        View v = getView();
        tipView = (TipView) v.findViewById(R.id.tipview_network);
        // The title only needs tipView, so it can be set before the other lookups; refreshContent
        // must come last because it writes to iconView, descView and actionButton.
        refreshTitle();
        iconView = (ImageView) v.findViewById(R.id.imageview_network);
        descView = (TextView) v.findViewById(R.id.textview_desc);
        actionButton = (Button) v.findViewById(R.id.button_empty);
        actionButton.setOnClickListener(this);
        refreshContent();
    }

    private void refreshTitle() {
        int linkmode = LinkManager.getInstance().getLinkMode();
        // get link title
        int titleResId = R.string.link_wlan;
        // Mode 0, and any value other than 1, 2 or 3, keeps the WLAN title; for example, mode 2
        // picks link_wifidirect.
        switch (linkmode) {
            case 1:
                titleResId = R.string.link_hotspot;
                break;
            case 2:
                titleResId = R.string.link_wifidirect;
                break;
            case 3:
                titleResId = R.string.link_4g;
                break;
        }
        // set title
        tipView.setTitle(titleResId);
    }

    private void refreshContent() {
        int linkmode = LinkManager.getInstance().getLinkMode();
        // get link component
        int iconResId = 0;
        int descResId = 0;
        int btnResId = 0;
        // Unlike the title, this switch has no fallback: a mode outside 0 to 3 leaves all three
        // ids at 0, and those zeros are what get passed to the views below.
        switch (linkmode) {
            case 0:
                iconResId = R.drawable.vc_link_wlan;
                descResId = R.string.link_empty_desc_wlan_device;
                btnResId = R.string.link_empty_button_wlan;
                break;
            case 1:
                iconResId = R.drawable.vc_link_wifiap;
                descResId = R.string.link_empty_desc_wifiap_device;
                btnResId = R.string.link_empty_button_wifiap;
                break;
            case 2:
                iconResId = R.drawable.vc_link_wifidirect;
                descResId = R.string.link_empty_desc_wifidirect_device;
                btnResId = R.string.link_empty_button_wifidirect;
                break;
            case 3:
                iconResId = R.drawable.vc_link_4g;
                descResId = R.string.link_empty_desc_4g_device;
                btnResId = R.string.link_empty_button_4g;
                break;
        }

        // set link component
        iconView.setImageDrawable(IconUtils.getTintedDrawable(iconResId, R.color.black_400));
        descView.setText(descResId);
        actionButton.setText(btnResId);
    }

    private void autoOpenNetwork() {
        if (needAutoOpenNetwork) {
            // The action runs 300 ms later on a Handler bound to the calling thread's looper;
            // getActivity is checked inside because the fragment may be detached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // The mode is read again when the runnable fires, so a mode change during
                        // the delay is followed; mode 3 does nothing here, while the button opens
                        // mobile data settings for it.
                        int linkmode = LinkManager.getInstance().getLinkMode();
                        if (linkmode == 0) {
                            NetworkUtils.openWifiSettings(activity);
                        } else if (linkmode == 1) {
                            // true means the hotspot is turned on only if WRITE_SETTINGS is
                            // already granted; no permission prompt appears without a tap.
                            openHotspot(true);
                        } else if (linkmode == 2) {
                            openWifiDirect();
                        }
                    }
                }
            }, 300L);
            // Cleared right after posting, not when the runnable runs, so a second refresh within
            // the 300 ms cannot post a second request.
            needAutoOpenNetwork = false;
        }
    }

    private void refreshAll() {
        refreshTitle();
        refreshContent();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.button_empty:
                performAction();
                break;
        }
    }

    private void performAction() {
        int linkmode = LinkManager.getInstance().getLinkMode();
        switch (linkmode) {
            case 0:
                NetworkUtils.openWifiSettings(getActivity());
                break;
            case 1:
                // Not from auto open network
                openHotspot(false);
                break;
            case 2:
                openWifiDirect();
                break;
            case 3:
                MobileDataUtils.openMobileDataSettings(getActivity());
                break;
        }
    }

    private void openHotspot(boolean checkPermissionOnly) {
        // When ApModeHelper says the hotspot must be opened by hand, the system hotspot settings
        // are shown instead, with no progress dialog and no permission check.
        if (ApModeHelper.mustOpenHotspotManually()) {
            PermissionUtil.openHotspotSettings(getActivity());
            return;
        }

        // If a hotspot start is already under way, only the progress dialog is shown and no second
        // start is launched.
        if (PermissionUtil.isHotspotOpening()) {
            showProgressDialog(R.string.link_opening_hotspot, true);
        } else {
            BaseActivity activity = (BaseActivity) getActivity();
            if (null != activity) {
                if (checkPermissionOnly) {
                    // Silent path used by autoOpenNetwork: without the permission nothing happens.
                    if (activity.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
                        enableHotspot();
                    }
                } else {
                    activity.requestPermission(Manifest.permission.WRITE_SETTINGS, R.string.permission_explain_wifiap_to_link, new PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                            // Only the first entry is compared because a single permission was
                            // requested; denial is ignored and the screen stays as it is.
                            if (Manifest.permission.WRITE_SETTINGS.equals(permissions[0])) {
                                enableHotspot();
                            }
                        }

                        @Override
                        public void onDenied(String... permissions) {
                        }
                    });
                }
            }
        }
    }

    private void enableHotspot() {
        // The dialog is not closed in this class; LinkInnerFragment hides it when it switches away
        // to the step or success screen.
        showProgressDialog(R.string.link_opening_hotspot, true);
        c_2.a(new e<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                // Wi-Fi Direct is stopped before the hotspot is opened, and the Boolean that
                // PermissionUtil.openHotspot returns is what reaches the callback below.
                ApAddressUtils.getInstance().stopWifiDirect(null);
                emitter.a(PermissionUtil.openHotspot());
                emitter.o_();
            }
        }).b(io.reactivex.d.a.b()).a(io.reactivex.a.b.a.a()).a(new io.reactivex.b.d<Boolean>() {
            @Override
            public void a(Boolean result) throws Exception {
                // Only failure gives feedback, as a toast; success shows nothing from here.
                if (!result) {
                    ToastHelper.showToast(R.string.link_open_hotspot_error);
                }
            }
        });

    }

    /**
     * open wifiDirect
     */
    public void openWifiDirect() {
        // An enabled hotspot is switched off before Wi-Fi Direct is checked or started.
        if (PermissionUtil.isHotspotEnabled()) {
            ApAddressUtils.getInstance().setHotspotEnabled(false);
        }
        // check status
        if (ApAddressUtils.getInstance().isWifiDirectOpening()) {
            showProgressDialog(R.string.link_opening_wifidirect, true);
        } else {
            // Both branches show the same dialog; startWifiDirect is called only when no start is
            // in progress, with a null listener, so its outcome is not observed here.
            showProgressDialog(R.string.link_opening_wifidirect, true);
            ApAddressUtils.getInstance().startWifiDirect((WifiP2pManager.ActionListener) null);
        }
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        getEventListenerProxy().register(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                // Only the texts are redrawn; autoOpenNetwork is not run on a language change.
                refreshAll();
            }
        });
    }

    private static class LinkEmptyRefreshHandler extends BaseRefreshHandler<LinkEmptyFragment> {

        public LinkEmptyRefreshHandler(LinkEmptyFragment linkEmptyFragment, int delay) {
            super(linkEmptyFragment, delay);
        }

        private boolean isFragmentInvalid(LinkEmptyFragment linkEmptyFragment) {
            // Skips refreshing a null target or one whose mIsDestroyed flag is set.
            return linkEmptyFragment == null || linkEmptyFragment.mIsDestroyed;
        }

        @Override
        public void handleRefresh() {
            LinkEmptyFragment fragment = getTarget();
            if (!isFragmentInvalid(fragment)) {
                // The texts are redrawn first, then the one-shot auto open is posted if it was
                // requested.
                fragment.refreshAll();
                fragment.autoOpenNetwork();
            }
        }
    }
}
