/*
 * Shows the installed version and starts an update check as soon as data is initialised,
 * reflecting its progress and result in a status line. The check's callbacks are posted to the UI
 * thread and dropped once the activity is destroyed. On failure or an empty result, the screen
 * falls back to UpdateManager's cached info. When a strictly newer version code is found,
 * latestUpdate is stored and the description and update-button cards appear. The button then
 * installs that update when the device is online.
 */
package com.brivanix.kuaiya.ws.component.ui.aboutus;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.base.r.NetworkUtils;
import com.brivanix.kuaiya.ws.base.y.ToastHelper;
import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.i.Analytics;
import com.brivanix.kuaiya.ws.component.i.AppEnv;
import com.brivanix.kuaiya.ws.component.j.UpdateInfo;
import com.brivanix.kuaiya.ws.component.j.UpdateInstaller;
import com.brivanix.kuaiya.ws.component.j.UpdateListener;
import com.brivanix.kuaiya.ws.component.j.UpdateManager;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;

public class UpdateActivity extends BaseActivity {
    private TitleView titleView;

    private ItemView currentVersionItem;
    private TextView checkStateText;

    private CardView updateInfoCard;
    private TextView updateInfoText;

    private CardView updateCard;
    private Button updateButton;

    /**
     * Holds the update that showNewVersion displays. refreshUpdateInfo may fill it with cached
     * info that is null or not newer, but showNewVersion runs only when it is newer.
     */
    private UpdateInfo latestUpdate;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_update;
    }

    @Override
    public void initViews() {
        initTitleView();
        currentVersionItem = (ItemView) findViewById(ResourceIds.IdRes.itemview_current_version);
        currentVersionItem.setTitle(String.format(
                getString(ResourceIds.StringRes.update_current_version), AppInfo.getVersionName()));

        checkStateText = (TextView) findViewById(ResourceIds.IdRes.textview_check_state);

        updateInfoCard = (CardView) findViewById(ResourceIds.IdRes.cardview_update_info);
        updateInfoText = (TextView) findViewById(ResourceIds.IdRes.textview_update_info);

        updateCard = (CardView) findViewById(ResourceIds.IdRes.cardview_update);
        updateButton = (Button) findViewById(ResourceIds.IdRes.button_update);
        updateButton.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(ResourceIds.IdRes.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {

            @Override
            public void onLeft() {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        checkForUpdate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.button_update) {
            // 如果有网络, 直接安装更新
            if (NetworkUtils.isNetworkAvailable()) {
                // The button's card becomes visible only through showNewVersion, which always runs
                // after latestUpdate is set.
                UpdateInstaller.install(latestUpdate);
                // The screen closes only when AppEnv.isStarted() is true, and it does so through
                // the superclass back handling.
                if (AppEnv.isStarted()) {
                    super.onBackPressed();
                }
                Analytics.onEvent("setting_update_update");
            } else {
                // 如果没网络, 弹提示
                ToastHelper.show(ResourceIds.StringRes.comm_network_error);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        latestUpdate = null;
    }

    private void checkForUpdate() {
        UpdateManager.getInstance().checkUpdate(this, true, new UpdateListener() {

            @Override
            public void onCheckFailed() {
                // destroyed is checked before posting. runOnUiThread runs the update at once on
                // the UI thread or posts it otherwise, so these callbacks may arrive from any
                // thread.
                if (!destroyed) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The error text is set first so that refreshUpdateInfo can overwrite
                            // it with the new-version text when cached info has a newer version.
                            checkStateText.setText(ResourceIds.StringRes.comm_network_error);

                            refreshUpdateInfo();
                        }
                    });
                }
            }

            @Override
            public void onChecking() {
                if (!destroyed) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            checkStateText
                                    .setText(ResourceIds.StringRes.update_checkstate_checking);
                        }
                    });
                }
            }

            @Override
            public void onChecked(final UpdateInfo info) {
                if (!destroyed) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // 有没有结果都要显示.
                            if (info == null) {
                                // A null result is treated like a failure: the error text is
                                // shown, then the cached fallback runs.
                                checkStateText
                                        .setText(ResourceIds.StringRes.update_checkstate_get_version_error);

                                refreshUpdateInfo();
                            } else {
                                // Example: with installed version code 20, info 20 shows "no new
                                // version", while info 21 is stored and shown.
                                if (info.versionCode <= AppInfo.getVersionCode()) {
                                    checkStateText
                                            .setText(ResourceIds.StringRes.update_checkstate_no_newversion);
                                } else {
                                    latestUpdate = info;
                                    showNewVersion();
                                }
                            }
                        }
                    });
                }
            }

        });
    }

    private void refreshUpdateInfo() {
        // Overwrites latestUpdate with the cached info even when that info is null or not newer.
        // The check below keeps showNewVersion from running in those cases.
        latestUpdate = UpdateManager.getInstance().getUpdateInfo();
        // 如果有更新, 显示
        if (latestUpdate != null && latestUpdate.versionCode > AppInfo.getVersionCode()) {
            showNewVersion();
        }
    }

    private void showNewVersion() {
        // Requires latestUpdate to be non-null, which both callers ensure before calling.
        checkStateText.setText(String.format(
                getString(ResourceIds.StringRes.update_checkstate_has_newversion),
                latestUpdate.versionName));

        updateInfoText.setText(latestUpdate.description);
        updateInfoCard.setVisibility(View.VISIBLE);

        // Showing this card exposes the update button, whose click installs latestUpdate.
        updateCard.setVisibility(View.VISIBLE);
    }
}
