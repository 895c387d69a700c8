/*
 * Settings screen for connection options, with up to four switches that each write to their own
 * store and log an enable or disable event. The link-dialog and shake switches are always set up.
 * The auto-open-network switch appears only when RtlUtils.isRestricted() is false, and the Wi-Fi
 * Direct 5G switch only when PackageHelper reports support. The static showLinkDialog opens this
 * screen with enter animation type 12, and initTitleView checks for that type to change the left
 * button. Stores differ per switch: AppSettings for the dialog and network options, SettingManager
 * for 5G, and SettingPrefs for shake.
 */
package com.brivanix.kuaiya.web.ui.setting.link;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import app.layout.RtlUtils;
import lib.base.core.common.kit.system.PackageHelper;
import app.settings.AppSettings;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager;
import lib.common.support.module.feature.stats.EventTracker;

public class LinkSettingActivity extends BaseActivity {

    private TitleView titleView;
    private SwitchItemView linkDialogSwitch;
    /**
     * Assigned only inside its visibility check in initView. It stays null on restricted builds,
     * so code outside that block must not dereference it.
     */
    private SwitchItemView autoOpenNetworkSwitch;
    /**
     * Also null unless 5G Wi-Fi Direct support is reported, for the same reason.
     */
    private SwitchItemView wifiDirect5gSwitch;
    private SwitchItemView shakeSwitch;

    @Override
    public int getLayoutId() {
        return 2131427382;
    }

    /**
     * localhotspot only chooses which message is shown; both variants open this screen with
     * the fade animation (12).
     */
    public static void showLinkDialog(final BaseActivity activity, boolean localhotspot) {
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);

        builder.setTitle(2131558719);
        // The flag only picks between two messages; the confirm action is the same either way.
        builder.setMessageRes(localhotspot ? 2131558988 : 2131558987);
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558567, DialogButtonStyle.BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LinkSettingActivity.class);
                activity.startActivityWithAnim(intent, 12);
            }
        });
        builder.showDialog();
    }

    @Override
    public void initView() {
        initTitleView();
        linkDialogSwitch = (SwitchItemView) findViewById(R.id.switch_link_dialog);
        linkDialogSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setShowAuthDialog(isChecked);
                if (isChecked) {
                    EventTracker.onEvent("setting_link_showdialog");
                } else {
                    EventTracker.onEvent("setting_link_hidedialog");
                }
            }
        });
        // Unlike the other switches here, the listener is attached before the stored value is
        // applied.
        linkDialogSwitch.setChecked(AppSettings.getInstance().isShowAuthDialog());

        // The item and its divider are made visible together. When restricted, both keep the
        // visibility the layout gives them.
        if (!RtlUtils.isRestricted()) {
            autoOpenNetworkSwitch = (SwitchItemView) findViewById(R.id.switch_auto_open_network);
            autoOpenNetworkSwitch.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_auto_open_network).setVisibility(View.VISIBLE);
            autoOpenNetworkSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppSettings.getInstance().setAutoOpenNetwork(isChecked);
                    if (isChecked) {
                        EventTracker.onEvent("setting_link_auto_open_network_enable");
                    } else {
                        EventTracker.onEvent("setting_link_auto_open_network_disable");
                    }
                }
            });
            autoOpenNetworkSwitch.setChecked(AppSettings.getInstance().isAutoOpenNetwork());
        }

        if (PackageHelper.isWifiDirect5gSupported(this)) {
            wifiDirect5gSwitch = (SwitchItemView) findViewById(R.id.switch_wifi_direct_5g);
            wifiDirect5gSwitch.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_wifi_direct_5g).setVisibility(View.VISIBLE);
            // The value comes from SettingManager, not AppSettings, and is set before the listener
            // so loading it is not recorded as a change.
            wifiDirect5gSwitch.setChecked(SettingManager.INSTANCE.isWifiDirect5g());
            wifiDirect5gSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingManager.INSTANCE.setWifiDirect5g(isChecked);
                    if (isChecked) {
                        EventTracker.onEvent("setting_link_wifi_direct_5g_enable");
                    } else {
                        EventTracker.onEvent("setting_link_wifi_direct_5g_disable");
                    }
                }
            });
        }

        shakeSwitch = (SwitchItemView) findViewById(R.id.switch_shake);
        // The shake option is the only one kept in SettingPrefs.
        shakeSwitch.setChecked(SettingPrefs.getInstance().isLinkShakeToLink());
        shakeSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingPrefs.getInstance().setLinkShakeToLink(isChecked);
                if (isChecked) {
                    EventTracker.onEvent("setting_link_shake_enable");
                } else {
                    EventTracker.onEvent("setting_link_shake_disable");
                }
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
        // Fade (12) is what showLinkDialog opens with, so screens opened that way show text on
        // the left button instead of the arrow padding.
        if (getEnterAnimType() == 12) {
            titleView.setLeftButtonText(2131558503);
            titleView.setLeftPaddingForArrow(false);
        }
    }
}
