/*
 * Checks for a newer app version and lets the user start the update. initData runs onPreload for
 * the title bar, shows the installed version and finds the views. initListener then starts one
 * update check through ShareInfoManager.checkUpdate. The callbacks post their UI changes with
 * runOnUiThread and return early once the activity is finishing. A found update, or a cached one
 * after an error or null result, is kept in pendingUpdate and shown by showUpdateInfo. The update
 * button passes that object to ShareUrlBuilder.startUpdate.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.aboutus;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.update.UpdateCheckCallback;
import com.brivanix.kuaiya.web.manager.update.ShareUrlBuilder;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.web.manager.update.ShareInfoManager;
import com.brivanix.kuaiya.web.sdk.util.network.NetworkUtils;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.view.itemview.ItemView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.web.util.app.AppPaths;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.brivanix.kuaiya.web.util.network.NetworkState;
import com.brivanix.kuaiya.web.util.toast.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UpdateActivity extends BaseActivity
{
    private ItemView currentVersionItem;
    private TextView checkStateView;
    private CardView updateInfoCard;
    private TextView updateInfoView;
    private CardView updateCard;
    private Button updateButton;

    /**
     * Holds the update info to install. It is set from a fresh check only when that result is
     * newer, but markOfflineStart overwrites it with whatever is cached, even null or an older
     * version. It is cleared in onDestroy.
     */
    private UpdateInfo pendingUpdate;

    private TitleView titleView;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_update;
    }

    @Override
    public void initData()
    {
        onPreload();

        currentVersionItem = (ItemView)findViewById(R.id.itemview_current_version);
        // The first row shows the installed version name through the localized format string.
        currentVersionItem.setTitle(String.format(getString(R.string.update_current_version), AppPaths.getVersionName()));
        checkStateView = (TextView)findViewById(R.id.textview_check_state);
        updateInfoCard = (CardView)findViewById(R.id.cardview_update_info);
        updateInfoView = (TextView)findViewById(R.id.textview_update_info);
        updateCard = (CardView)findViewById(R.id.cardview_update);
        updateButton = (Button)findViewById(R.id.button_update);
        // Only the update button is routed to onClick; the other views here are display only.
        updateButton.setOnClickListener(this);
    }

    @Override
    protected void onPreload()
    {
        titleView = (TitleView)findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2()
        {
            @Override
            public void onLeft()
            {
                UpdateActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initListener()
    {
        // The check is started once here, not on every resume, so returning to this screen does
        // not run it again.
        getOfflineSeconds();
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        // The base class also sees every click before the switch handles the update button.
        super.onClick(v);

        switch (v.getId())
        {
            case R.id.button_update:
                // Network is checked again at tap time, because the check result may be old. After
                // the update starts, the screen closes only on Wi-Fi and stays open otherwise. The
                // analytics event is logged only when the update was actually started.
                if (NetworkUtils.isNetworkAvailable())
                {
                    ShareUrlBuilder.startUpdate(pendingUpdate);
                    if (NetworkState.isWifiConnected())
                        super.onBackPressed();

                    AnalyticsTracker.trackEvent("setting_update_update");
                }
                else
                    ToastUtils.show(R.string.comm_network_error);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        pendingUpdate = null;
    }

    private void getOfflineSeconds()
    {
        ShareInfoManager.getInstance().checkUpdate(this,
                true, new UpdateCheckCallback()
                {
                    @Override
                    public void onError()
                    {
                        // Each callback bails out once the activity is finishing, so no view of a
                        // closing screen is touched.
                        if (finishing)
                            return;

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                checkStateView.setText(R.string.comm_network_error);
                                // After a failed check, cached info is used so an update already
                                // known can still be offered offline.
                                markOfflineStart();
                            }
                        });
                    }

                    @Override
                    public void onChecking()
                    {
                        if (finishing)
                            return;

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                checkStateView.setText(R.string.update_checkstate_checking);
                            }
                        });
                    }

                    @Override
                    public void onResult(final UpdateInfo info)
                    {
                        if (finishing)
                            return;

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (info == null)
                                {
                                    checkStateView.setText(R.string
                                            .update_checkstate_get_version_error);
                                    // A null result is treated like an error: the version-error
                                    // text is shown, then the cached info is tried.
                                    markOfflineStart();
                                }
                                else
                                {
                                    // Equal or lower means nothing to install. With installed 118,
                                    // a result of 118 shows no new version, while 119 is stored
                                    // and displayed.
                                    if (info.versionCode <= AppPaths.getVersionCode())
                                    {
                                        checkStateView.setText(R
                                                .string.update_checkstate_no_newversion);
                                    }
                                    else
                                    {
                                        pendingUpdate = info;
                                        showUpdateInfo();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    private void markOfflineStart()
    {
        // The cached value replaces pendingUpdate unconditionally, but showUpdateInfo is only
        // called when that value is non-null and newer than the installed build.
        pendingUpdate = ShareInfoManager.getInstance().getCachedUpdateInfo();
        if (pendingUpdate != null && pendingUpdate.versionCode > AppPaths.getVersionCode())
        {
            showUpdateInfo();
        }

    }

    /**
     * Needs a non-null pendingUpdate. It writes the new version name and description, then makes
     * both the info card and the update button's card visible; nothing in this class hides them
     * again.
     */
    private void showUpdateInfo()
    {
        checkStateView.setText(String.format(getString(R.string.update_checkstate_has_newversion),
                pendingUpdate.versionName));
        updateInfoView.setText(pendingUpdate.description);
        updateInfoCard.setVisibility(View.VISIBLE);
        updateCard.setVisibility(View.VISIBLE);
    }

}
