/*
 * Shows the step screen between a ready network and a link. A weak refresh task with a 200 delay
 * reads the network type. It shows the manual view for WLAN, Wi-Fi Direct or hotspot when that
 * network is up, and the scan view for mobile data. Both views take this fragment as their
 * ScanProxy, so their scan actions open ScanActivity for a result. An OK result with request code
 * 3 passes the scanned code on to AuthActivity.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.ui.link.inner.step.manualView.LinkStepManualView;
import com.brivanix.kuaiya.web.ui.link.scan.AuthActivity;
import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import lib.shared.ws.core.util.network.WifiDirectManager;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;

public class LinkStepFragment extends BaseFragment implements ScanProxy {

    private LinkStepManualView manualView;
    private LinkStepScanView scanView;

    /**
     * The manual view's timer is started each time a refresh picks this view; the scan view has no
     * timer.
     */
    private void showManualView() {
        scanView.setVisibility(View.GONE);
        manualView.setVisibility(View.VISIBLE);
        manualView.startTimer();
    }

    private void showScanView() {
        manualView.setVisibility(View.GONE);
        scanView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        View content = getView();
        manualView = content.findViewById(2131231058);
        manualView.setOnScanProxy(this);
        scanView = content.findViewById(2131231059);
        scanView.setOnScanProxy(this);
    }

    @Override
    public void startScan() {
        ScanActivity.startScanForResult(this);
    }

    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new StepStateTask(this, 200);
    }

    private static class StepStateTask extends WeakFragmentHandler<LinkStepFragment> {

        StepStateTask(LinkStepFragment fragment, int delayTime) {
            super(fragment, delayTime);
        }

        @Override
        public void onRefresh() {
            LinkStepFragment fragment = get();
            if (isFragmentGone(fragment)) {
                return;
            }

            // 0: WLAN, 1: hotspot, 2: Wi-Fi Direct, 3: mobile data
            int type = NetworkTypeManager.getInstance().getNetworkType();
            // If the type matches but its network is down, or the type is none of the four,
            // neither view is changed and the previous one stays visible.
            if (type == 0 && NetworkUtils.isWifiConnected()) {
                fragment.showManualView();
            } else if (type == 2 && WifiDirectManager.getInstance().isEnabled()) {
                fragment.showManualView();
            } else if (type == 1 && HotspotUtils.isHotspotEnabled()) {
                fragment.showManualView();
            } else if (type == 3 && MobileDataUtils.isMobileDataEnabled()) {
                fragment.showScanView();
            }
        }

        private boolean isFragmentGone(LinkStepFragment fragment) {
            return fragment == null || fragment.mIsDestroyed;
        }
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // Only hiding acts: the manual view's scan button is hidden, and nothing here shows it
        // again when the fragment is shown.
        if (hide) {
            manualView.hideScanButton();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 3 is handled. Anything else returns after the base
        // class has seen it.
        if (requestCode != 3 || resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            // A missing intent gives an empty code. An intent without the extra gives null, as
            // getStringExtra does. The value is passed on under a different key, and 11 is handed
            // to startActivityWithAnim.
            String code = data != null ? data.getStringExtra("data_scan_web_qrcode") : "";
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            intent.putExtra("data_web_qrcode", code);
            startActivityWithAnim(intent, 11);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427426;
    }
}
