/*
 * Hosts two alternative link panels, a manual one and a scan one, and switches between them on a
 * repeating handler tick that reads the current network type from LinkManager. Both panels get
 * this fragment as their ScanProxy, so a scan request from either starts ScanActivity for a
 * result. A successful result with request code 3 is passed on to AuthActivity. The show methods
 * use the panel fields that initView looks up, so they rely on initView having run first.
 */
package com.brivanix.kuaiya.web.ui.activity.link.inner.step;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.link.scan.AuthActivity;
import com.brivanix.kuaiya.web.ui.activity.link.scan.ScanActivity;
import com.brivanix.kuaiya.ws.base.handler.refresh.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.network.ApAddressUtils;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.PermissionUtil;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.LinkManager;

/**
 * A simple {@link Fragment} subclass.
 */

public class LinkStepFragment extends BaseFragment implements ScanProxy {

    private LinkStepManualView manualView;
    private LinkStepScanView scanView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_step;
    }

    @Override
    public void initView() {
        View rootView = getView();
        manualView = (LinkStepManualView) rootView.findViewById(R.id.linkstep_manualview);
        manualView.setOnScanProxy(this);
        scanView = (LinkStepScanView) rootView.findViewById(R.id.linkstep_scanview);
        scanView.setOnScanProxy(this);
    }

    @Override
    public void initRefreshHandler() {
        // The handler holds the fragment weakly and is built with an interval of 200; its
        // onRefresh below decides which panel is visible.
        mRefreshHandler = new FragmentRefreshHandler(this, 200);
    }

    private void showManualView() {
        scanView.setVisibility(View.GONE);
        manualView.setVisibility(View.VISIBLE);
        // Restarts the manual panel's own refresh so it redraws for the current network instead of
        // keeping the type it last drew.
        manualView.refresh();
    }

    private void showScanView() {
        manualView.setVisibility(View.GONE);
        scanView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // When the fragment is hidden, the manual panel's scan button is shrunk to zero scale;
            // becoming visible again does nothing here.
            manualView.hideScanFab();
        }
    }

    @Override
    public void startScan() {
        ScanActivity.startScanForResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "request code " + requestCode + ", result code " + resultCode);

        switch (requestCode) {
            // Only request code 3 is handled. With RESULT_OK the scanned text is read from the
            // extra data_scan_web_qrcode and forwarded to AuthActivity under data_web_qrcode,
            // started with 11.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    String content = data.getStringExtra("data_scan_web_qrcode");
                    Intent intent = new Intent(getActivity(), AuthActivity.class);
                    intent.putExtra("data_web_qrcode", content);
                    startActivity(intent, 11);
                }
                break;
        }
    }

    private static class FragmentRefreshHandler extends WeakFragmentHandler<LinkStepFragment> {

        public FragmentRefreshHandler(LinkStepFragment fragment, int refreshInterval) {
            super(fragment, refreshInterval);
        }

        private boolean isFragmentInvalid(LinkStepFragment fragment) {
            // A tick that finds the fragment collected or already destroyed does nothing.
            return (fragment == null) || fragment.mIsDestroyed;
        }

        @Override
        public void onRefresh() {
            LinkStepFragment fragment = getOwner();
            if (isFragmentInvalid(fragment)) {
                return;
            }

            // Each type counts only when its own network is up: 0 needs WLAN connected, 2 needs
            // Wi-Fi Direct on, and 1 needs the hotspot enabled; these show the manual panel. Type
            // 3 with mobile data connected shows the scan panel. Any other case keeps the current
            // panel, e.g. type 1 with the hotspot still off changes nothing.
            int type = LinkManager.getInstance().getNetworkType();
            if (type == 0 && NetworkUtils.isWlanConnected()) {
                fragment.showManualView();
            } else if (type == 2 && ApAddressUtils.getInstance().isWifiDirectOn()) {
                fragment.showManualView();
            } else if (type == 1 && PermissionUtil.isWifiApEnabled()) {
                fragment.showManualView();
            } else if (type == 3 && MobileDataUtils.isMobileConnected()) {
                fragment.showScanView();
            }
        }
    }
}
