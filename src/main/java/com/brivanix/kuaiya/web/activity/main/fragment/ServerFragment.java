/*
 * Shows whether the local server is running and which network the device is on, and lets the user
 * start or stop the server with a switch. The switch listener calls the hosting MainActivity's
 * bindService or unBindService and refuses to start without a network. refreshUI re-reads the
 * bound state and network state from the activity and syncs the switch, status text and network
 * label. mActivity is set in initData, after initView has installed the listener, so it stays null
 * until onViewCreated has run both.
 */
package com.brivanix.kuaiya.web.activity.main.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.activity.main.MainActivity;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

/**
 * 服务器界面
 */
public class ServerFragment extends BaseFragment {
    MainActivity mActivity;
    Switch connectSwitch;
    private ImageView stateImageView;
    private TextView stateTextView;
    private ImageView wifiImageView;
    private TextView wifiTextView;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_server;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        // Inflates the same layout that getLayoutId reports; initView later reads it back through
        // getView().
        return inflater.inflate(R.layout.fragment_server, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // getView() is non-null here because this runs from onViewCreated, after onCreateView has
        // returned the view.
        View view = getView();
        stateImageView = (ImageView) view.findViewById(R.id.imageview_state);
        stateTextView = (TextView) view.findViewById(R.id.textview_state);
        connectSwitch = (Switch) view.findViewById(R.id.switch_connect);
        connectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//打开服务
                    if (mActivity.isNetworkAvailable()) {
                        mActivity.bindService();
                        umengEvent("main_openserver");
                    } else {
                        // Reverting the switch calls this listener again with isChecked false, so
                        // the close branch also runs, calling unBindService and sending the close
                        // event.
                        connectSwitch.setChecked(false);
                        ToastHelper.show(R.string.main_please_connect_wlan);
                    }
                } else {//关闭服务
                    mActivity.unBindService();
                    umengEvent("main_closeserver");
                }
            }
        });
        wifiImageView = (ImageView) view.findViewById(R.id.imageview_wifi);
        wifiTextView = (TextView) view.findViewById(R.id.textview_wifi);
    }

    @Override
    public void initData() {
        mActivity = (MainActivity) getActivity();

    }

    public void refreshUI() {
        //旋转动画
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(stateImageView, "rotation", 0, 360);
        objectAnimator.setDuration(1000);
        objectAnimator.start();

        //切换文字和按钮
        if (mActivity.isServiceBind()) {
            if (!connectSwitch.isChecked()) {
                // setChecked notifies the listener above when the state changes, so syncing the
                // switch here also runs its bind or unbind branch.
                connectSwitch.setChecked(true);
            }
            stateTextView.setText(R.string.main_server_opened);
        } else {
            // Only the unbound path re-enables the switch.
            enableSwitch(true);
            if (connectSwitch.isChecked()) {
                connectSwitch.setChecked(false);
            }
            stateTextView.setText(R.string.main_server_closed);
        }

        //切换wifi状态
        WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();

        // Mobile data wins over the Wi-Fi label. Otherwise the Wi-Fi label and the SSID are joined
        // with a space and parsed as HTML, so markup in the string resource is rendered.
        if (mActivity.mIsNetworkAvailable) {
            wifiImageView.setImageResource(R.drawable.ic_main_network_normal);
            if (NetworkUtils.isMobileConnected()) {
                //移动网络
                wifiTextView.setText(R.string.main_current_4G);
            } else {
                //wifi
                String text = getText(R.string.main_current_wlan) + " " + ssid;
                wifiTextView.setText(Html.fromHtml(text));
            }
        } else {
            wifiImageView.setImageResource(R.drawable.ic_main_network_error);
            wifiTextView.setText(R.string.main_no_network);
        }
    }

    public void enableSwitch(boolean enable) {
        if (enable) {
            connectSwitch.setEnabled(true);
        } else {
            connectSwitch.setEnabled(false);
        }
    }
}
