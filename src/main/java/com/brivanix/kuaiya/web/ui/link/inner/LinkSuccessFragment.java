/*
 * Shows a finished link: a picture and text for the link mode, the connected device, and an exit
 * button that disconnects. Refreshes go through a weak RefreshHandler with a 200 ms delay, which
 * calls refreshLinkStatus unless the fragment is gone or destroyed. refreshLinkStatus picks the
 * mode from LinkManager flags, each checked against the live network state. Listeners registered
 * through the base class's proxy hide the exit button when the web side disconnects, and retitle
 * the tip and refresh on an error. Confirming the exit dialog calls LinkManager.disconnect.
 */
package com.brivanix.kuaiya.web.ui.link.inner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import lib.shared.ws.core.util.network.WifiDirectManager;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.error.ErrorCallbacks;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.model.link.device.DeviceInfo;

public class LinkSuccessFragment extends BaseFragment {

    private TipView tipView; // 连接成功顶部提示View

    private TextView linkModeTextView; // 连接方式TextView

    private ImageView linkImageView; // 图片，根据连接方式显示不同图片

    private TextView deviceInfoTextView; // 连接的设备信息TextView

    private Fab exitFab; // 断开连接FAB

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_success;
    }

    @Override
    public void initView() {
        initViews();
    }

    private void initViews() {
        // Relies on getView() already returning the inflated layout; it is dereferenced without a
        // null check.
        View view = getView();

        tipView = (TipView) view.findViewById(R.id.tipview_success);

        linkModeTextView = (TextView) view.findViewById(R.id.textview_linkmode);
        linkImageView = (ImageView) view.findViewById(R.id.imageview_link);
        deviceInfoTextView = (TextView) view.findViewById(R.id.textview_link_deviceinfo);

        exitFab = (Fab) view.findViewById(R.id.fab_exit);
        exitFab.setIcon(DrawableHelper.getTintedDrawable(R.drawable.vc_link_exit, R.color.white));
        // The fragment is the click listener; onClick below handles only fab_exit.
        exitFab.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();

        getEventListenerProxy().register(LinkStateEvent.getInstance(), new LinkStateEvent.Listener() {
            @Override
            public void onStateChanged(boolean webConnected) {
                if (!webConnected) { // WEB已断开，隐藏退出按钮
                    FabAnimator.hide(exitFab);
                }
            }
        });

        // On an error it changes the tip title and then requests a refresh.
        getEventListenerProxy().register(ErrorCallbacks.getInstance(), new ErrorCallbacks.ErrorCallback() {
            @Override
            public void onError() {
                tipView.setTitle(R.string.link_tip_linked);
                refresh();
            }
        });
    }

    @Override
    public void initRefreshHandler() {
        // Assigns the base class's mRefreshHandler, with a 200 ms delay.
        mRefreshHandler = new RefreshHandler(this, 200);
    }

    private static class RefreshHandler extends WeakFragmentHandler<LinkSuccessFragment> {

        public RefreshHandler(LinkSuccessFragment linkSuccessFragment, int delayMillis) {
            super(linkSuccessFragment, delayMillis);
        }

        private boolean isFragmentInvalid(LinkSuccessFragment fragment) {
            // A destroyed fragment also counts as invalid, so the views of a torn-down fragment
            // are never touched.
            return fragment == null || fragment.mIsDestroyed;
        }

        @Override
        public void onRefresh() {
            LinkSuccessFragment fragment = get();
            if (isFragmentInvalid(fragment)) {
                return;
            }

            fragment.refreshLinkStatus();
        }
    }

    /**
     * 刷新连接状态
     */
    private void refreshLinkStatus() {
        // Chooses the phone variant of the image in every branch below.
        boolean isPhoneMode = LinkManager.getInstance().isPhoneMode();

        // The first matching branch wins, and each mode flag must match the live state. For
        // example, WLAN mode with Wi-Fi dropped falls through to the later checks. If no branch
        // matches, the text and image keep their previous values.
        if (LinkManager.getInstance().isWlanMode() && NetworkUtils.isWifiConnected()) {
            if (LinkManager.getInstance().isCloudMode()) {
                linkModeTextView.setText(R.string.link_success_wlan_cloud_mode);
                linkImageView.setImageResource(isPhoneMode ? R.drawable.img_linked_wlan_cloud_phone : R.drawable.img_linked_wlan_cloud);
            } else {
                linkModeTextView.setText(R.string.link_success_wlan_local_mode);
                linkImageView.setImageResource(isPhoneMode ? R.drawable.img_linked_wlan_local_phone : R.drawable.img_linked_wlan_local);
            }
        } else if (LinkManager.getInstance().isHotspotMode() && HotspotUtils.isHotspotEnabled()) {
            linkModeTextView.setText(R.string.link_success_hotspot_mode);
            linkImageView.setImageResource(isPhoneMode ? R.drawable.img_linked_hotspot_phone : R.drawable.img_linked_hotspot);
        } else if (LinkManager.getInstance().isWifiDirectMode() && WifiDirectManager.getInstance().isEnabled()) {
            linkModeTextView.setText(R.string.link_success_wifidirect_mode);
            // Wi-Fi Direct reuses the hotspot images but has its own text.
            linkImageView.setImageResource(isPhoneMode ? R.drawable.img_linked_hotspot_phone : R.drawable.img_linked_hotspot);
        } else if (LinkManager.getInstance().isMobileDataMode() && MobileDataUtils.isMobileDataConnected()) {
            linkModeTextView.setText(R.string.link_success_4g_mode);
            linkImageView.setImageResource(isPhoneMode ? R.drawable.img_linked_4g_phone : R.drawable.img_linked_4g);
        }

        DeviceInfo deviceInfo = LinkManager.getInstance().getLinkedDevice();
        // With no linked device, the device text keeps its previous value.
        if (deviceInfo != null) {
            deviceInfoTextView.setText(String.format(getString(R.string.link_success_deviceinfo), deviceInfo.toString()));
        }

        // Shown on every refresh, even after the LinkStateEvent listener has hidden it.
        FabAnimator.show(exitFab);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_exit:
                showExitDialog();
                break;
        }
    }

    private void showExitDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(R.string.link_success_break);
        builder.setMessage(R.string.link_success_exit_tip2);
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkManager.getInstance().disconnect();

                // Hides the button at once rather than waiting for the disconnect event.
                FabAnimator.hide(exitFab);
                EventTracker.onEvent("link_exit_by_app");
            }
        });
        // Not cancelable, so the user must choose cancel or confirm.
        builder.setCancelable(false);
        builder.show();
    }
}
