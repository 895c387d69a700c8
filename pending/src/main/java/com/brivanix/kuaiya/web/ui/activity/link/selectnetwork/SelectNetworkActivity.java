/*
 * Lets the user choose which network the link uses: WLAN, Wi-Fi hotspot, Wi-Fi Direct or 4G. The
 * choice is stored in the NetworkManager singleton as an int code from 0 to 3. initUI builds the
 * title bar and the four rows, marks the row matching the stored code, and hides the hotspot and
 * Wi-Fi Direct rows when the device lacks them. onClick maps a tapped row's view id to its code.
 * switchNetwork then saves a new code, moves the mark, logs a stats event and finishes with
 * RESULT_OK. Tapping the already active row just finishes.
 */
package com.brivanix.kuaiya.web.ui.activity.link.selectnetwork;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.view.itemview.SelectNetworkItemView;
import com.brivanix.kuaiya.ws.base.hotspot.HotspotUtil;
import com.brivanix.kuaiya.ws.base.wifi.WifiUtil;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.stats.StatsUtil;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkManager;

public class SelectNetworkActivity extends BaseActivity {

    /**
     * Four rows, one per network code; onClick and getItemView both rely on the same mapping: wlan
     * 0, hotspot 1, Wi-Fi Direct 2, 4G 3.
     */
    private SelectNetworkItemView wlanItem;
    private SelectNetworkItemView wifiApItem;
    private SelectNetworkItemView wifiDirectItem;
    private SelectNetworkItemView item4g;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_network;
    }

    @Override
    public void initUI() {
        initTitleView();
        initViews();
    }

    @Override
    protected void initTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeft() {
                // The back button closes the screen without changing the network type and without
                // calling setResult.
                finish();
            }
        });
    }

    private void initViews() {
        wlanItem = (SelectNetworkItemView) findViewById(R.id.itemview_wlan);
        wlanItem.setIcon(IconUtils.getTintedDrawable(R.drawable.vc_link_wlan, R.color.black_600));
        wlanItem.setOnClickListener(this);
        wifiApItem = (SelectNetworkItemView) findViewById(R.id.itemview_wifiap);
        wifiApItem.setIcon(IconUtils.getTintedDrawable(R.drawable.vc_link_wifiap, R.color.black_600));
        wifiApItem.setOnClickListener(this);
        wifiDirectItem = (SelectNetworkItemView) findViewById(R.id.itemview_wifidirect);
        wifiDirectItem.setIcon(IconUtils.getTintedDrawable(R.drawable.vc_link_wifidirect, R.color.black_600));
        wifiDirectItem.setOnClickListener(this);
        item4g = (SelectNetworkItemView) findViewById(R.id.itemview_4g);
        item4g.setIcon(IconUtils.getTintedDrawable(R.drawable.vc_link_4g, R.color.black_600));
        item4g.setOnClickListener(this);

        // Marks the row for the currently stored code; the support checks below only change row
        // visibility and leave the selection as it is.
        selectItem(NetworkManager.getInstance().getNetworkType());
        // wifiap
        if (!HotspotUtil.isSupported()) {
            wifiApItem.setVisibility(View.GONE);
        }
        // wifi p2p
        boolean supportP2p = WifiUtil.isWifiDirectSupported(this);
        if (!supportP2p) {
            wifiDirectItem.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a network code to its row; any code outside 0 to 3 yields null, which selectItem treats
     * as nothing to mark.
     */
    private SelectNetworkItemView getItemView(int netType) {
        SelectNetworkItemView itemView = null;
        switch (netType) {
            case 0:
                itemView = wlanItem;
                break;
            case 1:
                itemView = wifiApItem;
                break;
            case 2:
                itemView = wifiDirectItem;
                break;
            case 3:
                itemView = item4g;
                break;
        }
        return itemView;
    }

    /**
     * Clears all four rows so that exactly one is marked after selectItem runs.
     */
    private void resetSelection() {
        wlanItem.setSelected(false);
        wifiApItem.setSelected(false);
        wifiDirectItem.setSelected(false);
        item4g.setSelected(false);
    }

    private void selectItem(int netType) {
        SelectNetworkItemView selectItem = getItemView(netType);
        if (selectItem != null) {
            selectItem.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_wlan:
                switchNetwork(0);
                break;
            case R.id.itemview_wifiap:
                switchNetwork(1);
                break;
            case R.id.itemview_wifidirect:
                switchNetwork(2);
                break;
            case R.id.itemview_4g:
                switchNetwork(3);
                break;
        }
    }

    /**
     * Picking the active code, for example tapping WLAN while the type is already 0, closes the
     * screen without storing, logging or calling setResult. Otherwise the new code is saved first
     * and the marks are redrawn. The code is then sent as the value of the link_switch_network
     * event, and RESULT_OK tells the caller the network changed.
     */
    private void switchNetwork(int netType) {
        if (netType == NetworkManager.getInstance().getNetworkType()) {
            finish();
            return;
        }
        NetworkManager.getInstance().setNetworkType(netType);
        resetSelection();
        selectItem(netType);
        StatsUtil.onEvent("link_switch_network", netType);
        setResult(RESULT_OK);
        finish();
    }


}
