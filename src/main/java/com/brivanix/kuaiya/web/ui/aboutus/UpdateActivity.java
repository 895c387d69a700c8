/*
 * Checks for a newer app build and offers to install it. initListener registers a listener with
 * UpdateManager and then calls checkUpdate(true). Each callback returns early once the activity is
 * destroyed, and otherwise posts its view changes with runOnUiThread. A newer result is stored in
 * updateInfo and shown by showUpdateInfo. When the check is unavailable or fails, loadUpdateInfo
 * falls back to the cached result.
 */
package com.brivanix.kuaiya.web.ui.aboutus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;

/**
 * 检查更新页面
 *
 */
public class UpdateActivity extends BaseActivity {

    private TitleView titleView;
    private ItemView versionItem;
    private TextView statusText;
    private LinearLayout infoLayout;
    private TextView versionDetailText;
    private WsButton updateButton;

    /**
     * Null until a newer build is known. It is set from a live result or from the cache, and
     * cleared in onDestroy.
     */
    private UpdateInfo updateInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    public void initView() {
        setupTitleView();

        versionItem = (ItemView) findViewById(R.id.iv_version);
        String version = getString(R.string.ws_update_tv_version);
        // The installed version name fills the placeholder in the ws_update_tv_version format
        // string.
        versionItem.setTitle(String.format(version, PackageUtils.getCurrentVersionName()));
        statusText = (TextView) findViewById(R.id.status_msg);
        infoLayout = (LinearLayout) findViewById(R.id.ll_update_info);
        versionDetailText = (TextView) findViewById(R.id.update_info);
        updateButton = (WsButton) findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(UpdateManager.getInstance(), new UpdateManager.Listener() {
            @Override
            public void onCheckUnavailable() {
                // Stops the listener from touching views after onDestroy has set destroyed; every
                // callback repeats this check.
                if (destroyed) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(R.string.ws_update_newest);
                        // Even when no live check can run, a newer cached update is still shown
                        // below the newest-version message.
                        loadUpdateInfo();
                    }
                });
            }

            @Override
            public void onCheckStart() {
                if (destroyed) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(R.string.ws_update_tring);
                    }
                });
            }

            @Override
            public void onCheckResult(final UpdateInfo info) {
                if (destroyed) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result counts as a failed check and falls back to the cache, the
                        // same as the unavailable case.
                        if (info == null) {
                            statusText.setText(R.string.ws_update_failed);
                            loadUpdateInfo();
                        } else if (info.versionCode <= PackageUtils.getCurrentVersionCode()) {
                            statusText.setText(R.string.ws_update_no);
                        } else {
                            updateInfo = info;
                            showUpdateInfo();
                        }
                    }
                });
            }
        });

        // Called only after the listener is registered, so the start and result callbacks of this
        // check reach it.
        UpdateManager.checkUpdate(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // The screen closes, through super.onBackPressed, only when startUpdate reports
                // true. Otherwise the user stays on this page.
                if (UpdateManager.startUpdate(updateInfo, true)) {
                    super.onBackPressed();
                }
                break;
        }
    }

    private void loadUpdateInfo() {
        // updateInfo takes the cached value even when it is not newer, but the info block is
        // revealed only for a strictly higher versionCode.
        updateInfo = UpdateManager.getInstance().getCachedUpdateInfo();
        if (updateInfo != null && updateInfo.versionCode > PackageUtils.getCurrentVersionCode()) {
            showUpdateInfo();
        }
    }

    /**
     * Expects updateInfo to be non-null, which both callers ensure first. It fills the status with
     * the new version name and the detail text with its description, then reveals the info block
     * and the update button.
     */
    private void showUpdateInfo() {
        // 展示更新信息
        statusText.setText(String.format(getString(R.string.ws_update_get), updateInfo.versionName));
        versionDetailText.setText(updateInfo.description);
        infoLayout.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateInfo = null;
    }

    protected void setupTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

}
