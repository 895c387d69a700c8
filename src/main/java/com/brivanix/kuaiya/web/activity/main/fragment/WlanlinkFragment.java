/*
 * Shows the server's web address while waiting for a LAN connection and, once linked, an exit
 * panel that describes the link. setWebUrl builds and stores the address that getWebUrl returns.
 * switchToExitLayout and switchToStartLayout toggle the two panels, and exit also tells
 * MainActivity to end the WLAN link.
 */
package com.brivanix.kuaiya.web.activity.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.activity.main.MainActivity;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;

/**
 * 局域网连接
 */
public class WlanlinkFragment extends BaseFragment {
    private View startLayout, exitLayout;

    private Button exitButton;

    private TextView webUrlTextView, modeTextView, pcInfoTextView;

    /**
     * Null until setWebUrl is first called.
     */
    private String mWebUrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wlanlink;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wlanlink, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        initData();
    }

    @Override
    public void initView() {
        View view = getView();
        startLayout = view.findViewById(R.id.layout_start);
        webUrlTextView = (TextView) view.findViewById(R.id.textview_weburl);

        exitLayout = view.findViewById(R.id.layout_exit);
        modeTextView = (TextView) view.findViewById(R.id.textview_mode);
        pcInfoTextView = (TextView) view.findViewById(R.id.textview_pcinfo);
        exitButton = (Button) view.findViewById(R.id.button_exit);
        exitButton.setOnClickListener(this);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_exit:
                exit();
                break;

        }
    }


    public void exit() {
        // Switches panels before ending the link, so isLinked is already false when exitWlanLink
        // runs.
        switchToStartLayout();
        ((MainActivity) getActivity()).exitWlanLink();
        umengEvent("wlan_exit");
    }

    public void setWebUrl(String address, int port) {
        mWebUrl = "http://" + address + ":" + HttpServer.getPort();
        webUrlTextView.setText(mWebUrl);
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    /**
     * 切换到开始连接的界面
     */
    public void switchToStartLayout() {
        startLayout.setVisibility(View.VISIBLE);
        exitLayout.setVisibility(View.GONE);
    }

    /**
     * 切换到退出连接的界面
     */
    public void switchToExitLayout(String linkName) {
        startLayout.setVisibility(View.GONE);
        exitLayout.setVisibility(View.VISIBLE);
        // Same '@' rule as SmartlinkFragment, but with the wlanlink strings and no icon: 'pc@host'
        // shows WLAN mode and 'pc' shows cloud mode.
        if (linkName.contains("@")) {
            modeTextView.setText(R.string.wlanlink_wlan_mode);
        } else {
            modeTextView.setText(R.string.wlanlink_cloud_mode);
        }

        // linkName fills the format placeholder of the wlanlink pcinfo string.
        pcInfoTextView.setText(String.format(getResources().getString(R.string.wlanlink_pcinfo),
                linkName));
    }

    /**
     * 是否已经连接
     */
    public boolean isLinked() {
        // Linked state lives only in the exit panel's visibility.
        return exitLayout.getVisibility() == View.VISIBLE;
    }
}
