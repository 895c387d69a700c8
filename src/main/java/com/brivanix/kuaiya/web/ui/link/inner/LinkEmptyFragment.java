/*
 * Shown when there is no link yet: it fills a title, icon, description and action button from the
 * current network type in NetworkTypeManager (0 WLAN, 1 hotspot, 2 Wi-Fi Direct, 3 mobile data, as
 * the resources indicate). A RefreshHandler redraws these views on each tick, and the first tick
 * after setNeedAutoOpenNetwork(true) also opens the current network. The action button opens WLAN
 * or mobile-data settings, or turns on a hotspot or a Wi-Fi Direct group. Error callbacks redraw
 * the views as well.
 */
package com.brivanix.kuaiya.web.ui.link.inner;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.device.DeviceUtil;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import lib.shared.ws.core.util.network.WifiDirectManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.error.ErrorCallbacks;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LinkEmptyFragment extends BaseFragment {

    private TipView tipView;
    private ImageView iconImageView;
    private TextView descTextView;
    private WsButton actionButton;
    /**
     * One-shot flag: autoOpenNetwork clears it as soon as it schedules the attempt.
     */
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
        // The title needs only tipView, but updateIconAndDesc must wait until the icon, text and
        // button are found.
        updateTitle();
        iconImageView = (ImageView) root.findViewById(R.id.imageview_icon);
        descTextView = (TextView) root.findViewById(R.id.textview_desc);
        actionButton = (WsButton) root.findViewById(R.id.button_enable);
        actionButton.setOnClickListener(this);
        updateIconAndDesc();
    }

    private void updateTitle() {
        int currentNetwork = NetworkTypeManager.getInstance().getNetworkType();
        // Type 0 and any unknown type keep the WLAN title.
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

    private void updateIconAndDesc() {
        int currentNetwork = NetworkTypeManager.getInstance().getNetworkType();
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

    private void autoOpenNetwork() {
        if (needAutoOpenNetwork) {
            // The 300 ms delay runs on a new Handler, and the activity is checked again when it
            // fires because the fragment may have been detached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        int currentNetwork = NetworkTypeManager.getInstance().getNetworkType();
                        // Type 3 (mobile data) has no automatic action; the hotspot is opened with
                        // auto true, so no permission prompt is shown.
                        if (currentNetwork == 0) {
                            NetworkUtils.openWifiSettings(activity);
                        } else if (currentNetwork == 1) {
                            openHotspot(true);
                        } else if (currentNetwork == 2) {
                            openWifiDirect();
                        }
                    }

                }

            }, 300);
            // Cleared at scheduling time, not when the runnable runs, so later refresh ticks never
            // schedule a second attempt.
            needAutoOpenNetwork = false;
        }
    }

    private void refreshViews() {
        updateTitle();
        updateIconAndDesc();
    }

    private static class RefreshHandler extends WeakFragmentHandler<LinkEmptyFragment> {


        public RefreshHandler(LinkEmptyFragment fragment, int time) {
            super(fragment, time);
        }

        private boolean isFragmentInvalid(LinkEmptyFragment fragment) {
            // mIsDestroyed comes from BaseFragment; a destroyed fragment skips the refresh.
            return fragment == null || fragment.mIsDestroyed;
        }

        @Override
        public void onRefresh() {
            LinkEmptyFragment fragment = get();
            if (isFragmentInvalid(fragment)) {
                return;
            }
            // Redraws first, then makes any one-shot network attempt, which matches the type just
            // drawn.
            fragment.refreshViews();
            fragment.autoOpenNetwork();
        }
    }


    @Override
    public void initRefreshHandler() {
        // Passes a time of 200 to WeakFragmentHandler, which sets the refresh cadence.
        mRefreshHandler = new RefreshHandler(this, 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_enable) {
            onActionButtonClick();
        }
    }

    private void onActionButtonClick() {
        int currentNetwork = NetworkTypeManager.getInstance().getNetworkType();
        // Types outside 0–3 do nothing on click.
        switch (currentNetwork) {
            case 0:
                NetworkUtils.openWifiSettings(getActivity());
                break;
            case 1:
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

    private void openHotspot(boolean auto) {
        // Enables the hotspot directly unless the device restricts hotspots and does not allow
        // them, in which case only the system hotspot settings open.
        if (!DeviceUtil.isHotspotRestricted() || DeviceUtil.isHotspotAllowed()) {
            // Open Hotspot
            if (HotspotUtils.isHotspotEnabling()) {
                // A hotspot already coming up just shows the progress dialog again, without
                // starting a second attempt.
                showProgressDialog(R.string.link_opening_hotspot, true);
            } else {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // A user click may ask for WRITE_SETTINGS with an explanation; the automatic path
                // never prompts and enables only when the permission is already held.
                if (!auto) {
                    activity.requestPermission("android.permission.WRITE_SETTINGS", R.string
                            .permission_explain_wifiap_to_link, new PermissionCallback() {
                        @Override
                        public void onGranted(String... strings) {
                            // Enables only when the first granted permission is WRITE_SETTINGS; a
                            // denial does nothing.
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
        // Clears the stored address before HotspotUtils.openHotspot() runs and shows the progress
        // dialog. An error toast appears only when the result is false; nothing is shown on true.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                /** 置空*/
                WifiDirectManager.getInstance().setOwnerIp(null);
                emitter.onNext(HotspotUtils.openHotspot());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                //开启菊花
                showProgressDialog(R.string.link_opening_hotspot, true);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    ToastHelper.show(R.string.link_open_hotspot_error);
                }
            }
        });
    }

    public void openWifiDirect() {
        // An enabled hotspot is closed before a Wi-Fi Direct group is created.
        if (HotspotUtils.isHotspotEnabled()) {
            //关闭热点
            HotspotUtils.closeHotspot();
        }

        // Both branches show the same dialog, but a group is created only when one is not already
        // enabling, so repeated taps start at most one.
        if (WifiDirectManager.getInstance().isEnabling()) {
            showProgressDialog(R.string.link_opening_wifidirect, true);
        } else {
            showProgressDialog(R.string.link_opening_wifidirect, true);
            // With a null listener, createGroup's result is not reported back to this fragment.
            WifiDirectManager.getInstance().createGroup((WifiP2pManager.ActionListener) null);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Registered through the base class's proxy, so each error redraws the title, icon,
        // description and button for the current network type.
        getEventListenerProxy().register(ErrorCallbacks.getInstance(), new ErrorCallbacks.ErrorCallback() {
            @Override
            public void onError() {
                refreshViews();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_empty;
    }
}
