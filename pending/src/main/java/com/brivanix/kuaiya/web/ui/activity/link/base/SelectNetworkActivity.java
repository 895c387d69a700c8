/*
 * Lets the user pick which network type the link uses, with the current type from
 * NetworkTypeManager shown as selected. Hotspot and Wi-Fi Direct items are hidden when the device
 * lacks support. A click maps the item to a type code (0 WLAN, 1 hotspot, 2 Wi-Fi Direct, 3
 * mobile). If that code differs from the current type, the activity stores it, reports RESULT_OK
 * and closes; picking the current type just closes.
 */
package com.brivanix.kuaiya.web.ui.activity.link.base;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.view.itemview.SelectNetworkItemView;
import com.brivanix.kuaiya.ws.base.device.DeviceUtil;
import com.brivanix.kuaiya.ws.base.network.WifiApHelper;
import com.brivanix.kuaiya.ws.component.activity_admob.BaseActivity;
import com.brivanix.kuaiya.ws.component.stats.EventLogger;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListenerAdapter;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;

/**
 * 选择使用的网络类型
 */
public class SelectNetworkActivity extends BaseActivity {

    /**
     * One item per network type; getItemView maps type codes to these fields.
     */
    private SelectNetworkItemView wlanItemView;
    private SelectNetworkItemView wifiApItemView;
    private SelectNetworkItemView wifiDirectItemView;
    private SelectNetworkItemView mobileItemView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_network;
    }

    @Override
    public void initView() {
        initTitleView();
        bindViews();
    }

    @Override
    protected void initTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListenerAdapter() {
            @Override
            public void onLeft() {
                finish();
            }
        });
    }

    private void bindViews() {
        wlanItemView = (SelectNetworkItemView) findViewById(R.id.itemview_wlan);
        // Clicks on all four items go to onClick below, which tells them apart by view id.
        wlanItemView.setOnClickListener(this);
        wifiApItemView = (SelectNetworkItemView) findViewById(R.id.itemview_wifiap);
        wifiApItemView.setOnClickListener(this);
        wifiDirectItemView = (SelectNetworkItemView) findViewById(R.id.itemview_wifidirect);
        wifiDirectItemView.setOnClickListener(this);
        mobileItemView = (SelectNetworkItemView) findViewById(R.id.itemview_4g);
        mobileItemView.setOnClickListener(this);
        // Marks the stored type before unsupported items are hidden, so a hidden item can still
        // hold the selection.
        selectItem(NetworkTypeManager.getInstance().getNetworkType());
        if (!WifiApHelper.isSupported()) {
            wifiApItemView.setVisibility(View.GONE);
        }
        if (!DeviceUtil.isWifiDirectSupported(this)) {
            wifiDirectItemView.setVisibility(View.GONE);
        }
    }

    private SelectNetworkItemView getItemView(int networkType) {
        SelectNetworkItemView itemView = null;
        // Any code outside 0 to 3 yields null, which selectItem skips.
        switch (networkType) {
            case 0:
                itemView = wlanItemView;
                break;
            case 1:
                itemView = wifiApItemView;
                break;
            case 2:
                itemView = wifiDirectItemView;
                break;
            case 3:
                itemView = mobileItemView;
                break;
            default:
                break;
        }
        return itemView;
    }

    /**
     * Unselects every item so that only the one passed to selectItem shows as chosen.
     */
    private void clearSelection() {
        wlanItemView.setSelected(false);
        wifiApItemView.setSelected(false);
        wifiDirectItemView.setSelected(false);
        mobileItemView.setSelected(false);
    }

    private void selectItem(int networkType) {
        SelectNetworkItemView view = getItemView(networkType);
        if (view != null) {
            view.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.itemview_wlan:
                onNetworkChosen(0);
                break;
            case R.id.itemview_wifiap:
                onNetworkChosen(1);
                break;
            case R.id.itemview_wifidirect:
                onNetworkChosen(2);
                break;
            case R.id.itemview_4g:
                onNetworkChosen(3);
                break;
            default:
                break;
        }
    }

    private void onNetworkChosen(int networkType) {
        // Re-picking the current type closes without setting a result, so the caller does not
        // refresh.
        if (networkType == NetworkTypeManager.getInstance().getNetworkType()) {
            finish();
        } else {
            // The type is stored before finishing, so the caller sees the new value when it
            // handles RESULT_OK.
            NetworkTypeManager.getInstance().setNetworkType(networkType);
            // Moves the highlight to the new item before the screen closes.
            clearSelection();
            selectItem(networkType);
            EventLogger.onEvent("link_switch_network", networkType);
            setResult(RESULT_OK);
            finish();
        }
    }

}
