package com.brivanix.kuaiya.web.ui.link.inner;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.device.DeviceUtil;
import com.brivanix.kuaiya.ws.base.executor.ExecutorManager;
import com.brivanix.kuaiya.ws.base.handler.refresh.BaseRefreshHandler;
import com.brivanix.kuaiya.ws.base.net.HotspotUtils;
import com.brivanix.kuaiya.ws.base.net.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.net.NetUtils;
import com.brivanix.kuaiya.ws.base.net.WifiAddressProvider;
import com.brivanix.kuaiya.ws.base.toast.ToastUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionListener;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.error.ErrorCallbacks;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.network.NetworkManager;

import io.reactivex.c_2;
import io.reactivex.d_2;

/**
 * Empty state of the link page. It shows a title, icon, description and button for the current
 * network type, and the button opens the matching settings or connection.
 */
public class LinkEmptyFragment extends BaseFragment {

    private TipView tipView;
    private ImageView iconImageView;
    private TextView descTextView;
    private WsButton actionButton;
    private boolean needAutoOpenNetwork = false;

    public void setNeedAutoOpenNetwork(boolean needAutoOpenNetwork) {
        this.needAutoOpenNetwork = needAutoOpenNetwork;
    }

    @Override
    public void initView() {
        initEmptyView();
    }

    @Override
    protected void initEmptyView() {
        View root = getView();
        tipView = (TipView) root.findViewById(R.id.tipview_network);
        updateTitle();
        iconImageView = (ImageView) root.findViewById(R.id.imageview_icon);
        descTextView = (TextView) root.findViewById(R.id.textview_desc);
        actionButton = (WsButton) root.findViewById(R.id.button_enable);
        actionButton.setOnClickListener(this);
        updateIconAndDesc();
    }

    /**
     * Network type codes as mapped here: 0 WLAN, 1 hotspot, 2 Wi-Fi Direct, 3 mobile data. Any
     * other value keeps the WLAN title.
     */
    private void updateTitle() {
        int currentNetwork = NetworkManager.getInstance().getNetworkType();
        int resId = R.string.link_wlan;
        switch (currentNetwork) {
            case 1:
                resId = R.string.link_hotspot;
                break;
            case 2:
                resId = R.string.link_wifidirect;
                break;
            case 3:
                resId = R.string.link_4g;
                break;
            default:
                break;
        }
        tipView.setTitle(resId);
    }

    /**
     * Must map the same codes as updateTitle so the title, icon, description and button text
     * agree.
     */
    private void updateIconAndDesc() {
        int currentNetwork = NetworkManager.getInstance().getNetworkType();
        int iconResId = 0;
        int descResId = 0;
        int buttonResId = 0;
        switch (currentNetwork) {
            case 0:
                iconResId = R.drawable.vc_link_wlan;
                descResId = R.string.link_empty_desc_wlan_device;
                buttonResId = R.string.link_empty_button_wlan;
                break;
            case 1:
                iconResId = R.drawable.vc_link_wifiap;
                descResId = R.string.link_empty_desc_wifiap_device;
                buttonResId = R.string.link_empty_button_wifiap;
                break;
            case 2:
                iconResId = R.drawable.vc_link_wifidirect;
                descResId = R.string.link_empty_desc_wifidirect_device;
                buttonResId = R.string.link_empty_button_wifidirect;
                break;
            case 3:
                iconResId = R.drawable.vc_link_4g;
                descResId = R.string.link_empty_desc_4g_device;
                buttonResId = R.string.link_empty_button_4g;
                break;
            default:

                break;
        }
        iconImageView.setImageDrawable(DrawableHelper.getTintedDrawable(iconResId, R.color
                .black_400));
        descTextView.setText(descResId);
        actionButton.setText(buttonResId);
    }

    /**
     * Runs at most once per setNeedAutoOpenNetwork(true) because the flag is cleared right after
     * scheduling. The delayed task re-reads the network type and does nothing without an activity.
     * Mobile data (3) has no automatic action.
     */
    private void autoOpenNetwork() {
        if (needAutoOpenNetwork) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        int currentNetwork = NetworkManager.getInstance().getNetworkType();
                        if (currentNetwork == 0) {
                            NetUtils.openWlanSettings(activity);
                        } else if (currentNetwork == 1) {
                            openHotspot(true);
                        } else if (currentNetwork == 2) {
                            openWifiDirect();
                        }
                    }

                }

            }, 300);
            needAutoOpenNetwork = false;
        }
    }

    private void refresh() {
        updateTitle();
        updateIconAndDesc();
    }

    /**
     * onRefresh ignores a collected or destroyed fragment; otherwise it redraws the views and
     * tries the one-time automatic open.
     */
    private static class RefreshHandler extends BaseRefreshHandler<LinkEmptyFragment> {


        public RefreshHandler(LinkEmptyFragment fragment, int time) {
            super(fragment, time);
        }

        private boolean isFragmentInvalid(LinkEmptyFragment fragment) {
            return fragment == null || fragment.mIsDestroyed;
        }

        @Override
        public void onRefresh() {
            LinkEmptyFragment fragment = getOwner();
            if (isFragmentInvalid(fragment)) {
                return;
            }
            fragment.refresh();
            fragment.autoOpenNetwork();
        }
    }


    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new RefreshHandler(this, 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_enable) {
            onActionButtonClick();
        }
    }

    /**
     * An unknown network type does nothing.
     */
    private void onActionButtonClick() {
        int currentNetwork = NetworkManager.getInstance().getNetworkType();
        switch (currentNetwork) {
            case 0:
                NetUtils.openWlanSettings(getActivity());
                break;
            case 1:
                openHotspot(false);
                break;
            case 2:
                openWifiDirect();
                break;
            case 3:
                MobileDataUtils.openSettings(getActivity());
                break;
        }
    }

    /**
     * Restricted devices without hotspot permission get the system hotspot settings instead. While
     * a start is in progress, only the progress dialog is shown. A button press (auto false) asks
     * for WRITE_SETTINGS, while the automatic path enables the hotspot only if that permission is
     * already held, without prompting.
     */
    private void openHotspot(boolean auto) {
        if (!DeviceUtil.isHotspotRestricted() || DeviceUtil.isHotspotAllowed()) {
            // Open Hotspot
            if (HotspotUtils.isOpening()) {
                showProgressDialog(R.string.link_opening_hotspot, true);
            } else {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                if (!auto) {
                    activity.requestPermission("android.permission.WRITE_SETTINGS", R.string
                            .permission_explain_wifiap_to_link, new PermissionListener() {
                        @Override
                        public void onGranted(String... strings) {
                            // Enables the hotspot only when the first granted permission is
                            // WRITE_SETTINGS. A denial does nothing.
                            if ("android.permission.WRITE_SETTINGS".equals(strings[0])) {
                                enableHotspot();
                            }
                        }

                        @Override
                        public void onDenied(String... strings) {

                        }
                    });
                } else {
                    if (activity.hasPermission("android.permission.WRITE_SETTINGS")) {
                        enableHotspot();
                    }

                }
            }
        } else {
            HotspotUtils.openHotspotSettings(getActivity());
        }
    }

    private void enableHotspot() {
        // Clears the stored address before HotspotUtils.enable() runs and shows the progress
        // dialog. An error toast appears only when the result is false; nothing is shown on true.
        c_2.a(new io.reactivex.e<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                /** 置空*/
                WifiAddressProvider.getInstance().setAddress(null);
                emitter.a(HotspotUtils.enable());
                emitter.t_();
            }
        }).b(io.reactivex.d.a.a(ExecutorManager.getInstance().getExecutor())).a(new io.reactivex.b.d<io.reactivex.disposables.b>() {
            @Override
            public void a(io.reactivex.disposables.b disposable) throws Exception {
                //开启菊花
                showProgressDialog(R.string.link_opening_hotspot, true);
            }
        }).b(io.reactivex.a.b.a.a()).a(io.reactivex.a.b.a.a()).b(new io.reactivex.b.d<Boolean>() {
            @Override
            public void a(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    ToastUtils.show(R.string.link_open_hotspot_error);
                }
            }
        });
    }

    /**
     * A running hotspot is switched off first. The progress dialog is shown in both branches, but
     * createGroup is called only when no group is already being created.
     */
    public void openWifiDirect() {
        if (HotspotUtils.isEnabled()) {
            //关闭热点
            WifiAddressProvider.getInstance().setHotspotEnabled(false);
        }

        if (WifiAddressProvider.getInstance().isCreatingGroup()) {
            showProgressDialog(R.string.link_opening_wifidirect, true);
        } else {
            showProgressDialog(R.string.link_opening_wifidirect, true);
            WifiAddressProvider.getInstance().createGroup((WifiP2pManager.ActionListener) null);
        }
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();

        // An error notification re-reads the network type and redraws the empty state.
        getEventListenerProxy().register(ErrorCallbacks.getInstance(), new ErrorCallbacks.ErrorCallback() {
            @Override
            public void onError() {
                refresh();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_empty;
    }
}
