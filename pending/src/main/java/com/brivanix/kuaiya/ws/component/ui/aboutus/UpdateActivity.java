package com.brivanix.kuaiya.ws.component.ui.aboutus;

import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.i.AppEnv;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.ws.component.update.UpdateInstaller;
import com.brivanix.kuaiya.ws.component.j.UpdateListener;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

/**
 * Update screen. It shows the installed version, runs an update check, and reveals the info and
 * update cards only when a newer version is known.
 */
public class UpdateActivity extends BaseActivity {
    private TitleView titleView;

    private ItemView currentVersionItem;
    private TextView checkStateText;

    private CardView updateInfoCard;
    private TextView updateInfoText;

    private CardView updateCard;
    private Button updateButton;

    /**
     * showNewVersion, the only place here that shows the update card, runs only after this field
     * holds a version newer than the installed one.
     */
    private UpdateInfo latestUpdate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    public void initView() {
        initTitleView();
        currentVersionItem = (ItemView) findViewById(R.id.itemview_current_version);
        currentVersionItem.setTitle(String.format(
                getString(R.string.update_current_version), PackageUtils.getCurrentVersionName()));

        checkStateText = (TextView) findViewById(R.id.textview_check_state);

        updateInfoCard = (CardView) findViewById(R.id.cardview_update_info);
        updateInfoText = (TextView) findViewById(R.id.textview_update_info);

        updateCard = (CardView) findViewById(R.id.cardview_update);
        updateButton = (Button) findViewById(R.id.button_update);
        updateButton.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener() {

            @Override
            public void onLeftClick() {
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
        if (v.getId() == R.id.button_update) {
            // 如果有网络, 直接安装更新
            if (NetworkUtils.isNetworkAvailable()) {
                UpdateInstaller.install(latestUpdate);
                // After the install starts, the screen closes only when AppEnv.isStarted() is
                // true. Otherwise it stays open.
                if (AppEnv.isStarted()) {
                    super.onBackPressed();
                }
                EventTracker.onEvent("setting_update_update");
            } else {
                // 如果没网络, 弹提示
                ToastHelper.show(R.string.comm_network_error);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        latestUpdate = null;
    }

    private void checkForUpdate() {
        // Each callback switches to the UI thread before touching views. Each one is skipped if
        // the activity is already destroyed when the callback arrives.
        UpdateManager.getInstance().checkUpdate(this, true, new UpdateListener() {

            @Override
            public void onCheckFailed() {
                // destroyed is checked only before posting. The posted Runnable does not check it
                // again.
                if (!destroyed) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            checkStateText.setText(R.string.comm_network_error);

                            // After a failed check, fall back to cached info so that an update
                            // found earlier can still be shown.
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
                                    .setText(R.string.update_checkstate_checking);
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
                                checkStateText
                                        .setText(R.string.update_checkstate_get_version_error);

                                refreshUpdateInfo();
                            } else {
                                // An equal or lower versionCode means nothing newer exists, so
                                // latestUpdate is left unchanged.
                                if (info.versionCode <= PackageUtils.getCurrentVersionCode()) {
                                    checkStateText
                                            .setText(R.string.update_checkstate_no_newversion);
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
        // This overwrites latestUpdate even when the cached info is null or not newer. The card is
        // shown only when the version is higher.
        latestUpdate = UpdateManager.getInstance().getUpdateInfo();
        // 如果有更新, 显示
        if (latestUpdate != null && latestUpdate.versionCode > PackageUtils.getCurrentVersionCode()) {
            showNewVersion();
        }
    }

    private void showNewVersion() {
        // The has_newversion format takes the new version name.
        checkStateText.setText(String.format(
                getString(R.string.update_checkstate_has_newversion),
                latestUpdate.versionName));

        updateInfoText.setText(latestUpdate.description);
        updateInfoCard.setVisibility(View.VISIBLE);

        updateCard.setVisibility(View.VISIBLE);
    }
}
