package com.brivanix.kuaiya.web.ui.activity.mine.setting.link;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.device.DeviceUtil;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.settings.WebShareSettings;

/**
 * <p>设备连接设置界面</p>
 */
public class LinkSettingActivity extends BaseActivity {

    // 控件变量
    private TitleView titleView;
    private SwitchItemView authLinkSwitch;
    private SwitchItemView autoOpenNetworkSwitch;
    private TextView autoOpenNetworkTip;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_link;
    }

    @Override
    public void initView() {
        // 标题栏控件
        initTitleView();

        // 确认连接开关
        authLinkSwitch = (SwitchItemView) findViewById(R.id.switchitemview_authlink);
        // Each toggle is saved at once. Switching on is logged as "showdialog" and switching off
        // as "hidedialog".
        authLinkSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebShareSettings.getInstance().setAuthLink(isChecked);

                if (isChecked) {
                    Analytics.logEvent("setting_link_showdialog");
                } else {
                    Analytics.logEvent("setting_link_hidedialog");
                }
            }
        });

        // The stored value is applied after the listener has been attached.
        boolean isAuthLink = WebShareSettings.getInstance().isAuthLink();
        authLinkSwitch.setChecked(isAuthLink);

        // 自动打开网络开关
        autoOpenNetworkSwitch = (SwitchItemView) findViewById(R.id.switchitemview_auto_open_network);
        // The auto-open-network switch is wired up only when the device does not hide the option.
        // Otherwise the stored setting is neither shown nor changed on this screen.
        if (!DeviceUtil.isAutoOpenNetworkHidden()) {
            autoOpenNetworkSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    WebShareSettings.getInstance().setAutoOpenNetwork(isChecked);

                    if (isChecked) {
                        Analytics.logEvent("setting_link_auto_open_network_enable");
                    } else {
                        Analytics.logEvent("setting_link_auto_open_network_disable");
                    }
                }
            });

            // As with the auth switch, the stored value is applied after the listener has been
            // attached.
            boolean isAutoOpenNetwork = WebShareSettings.getInstance().isAutoOpenNetwork();
            autoOpenNetworkSwitch.setChecked(isAutoOpenNetwork);
        } else {
            // The switch and its tip are set to GONE, so they take no space in the layout.
            autoOpenNetworkSwitch.setVisibility(View.GONE);
            // The tip view is looked up only in this branch, so autoOpenNetworkTip stays null
            // while the option is shown.
            autoOpenNetworkTip = (TextView) findViewById(R.id.textview_auto_open_network_tip);
            autoOpenNetworkTip.setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏控件
     */
    @Override
    protected void initTitleView() {
        // The left title button behaves the same as the system back key.
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                onBackPressed();
            }
        });
    }
}
