/*
 * Settings screen with one switch that mirrors the auto-open-APK flag in AppSettings. initView
 * loads the stored value, then attaches a listener that writes each change back and logs an enable
 * or disable event. The title's left button only triggers normal back navigation.
 */
package com.brivanix.kuaiya.web.ui.setting.inbox;

import android.widget.CompoundButton;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import app.settings.AppSettings;
import lib.common.support.module.feature.stats.EventTracker;

public class InboxSettingActivity extends BaseActivity {

    private TitleView titleView;
    private SwitchItemView autoInstallSwitch;

    @Override
    public int getLayoutId() {
        return 2131427381;
    }

    @Override
    public void initView() {
        initTitleView();

        autoInstallSwitch = (SwitchItemView) findViewById(R.id.switch_auto_install);
        boolean isAutoOpen = AppSettings.getInstance().isAutoOpenApk();
        // The stored value is applied before the listener is attached, so the initial load does
        // not write back or log an event.
        autoInstallSwitch.setChecked(isAutoOpen);
        autoInstallSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setAutoOpenApk(isChecked);
                EventTracker.onEvent(isChecked ? "setting_inbox_auto_install" : "setting_inbox_auto_install_disable");
            }
        });
    }

    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }
}
