/*
 * Shows the about screen: the app version, links to the terms and privacy pages, and entries for
 * the guide, the official website, the version history and the update screen. initData first runs
 * onPreload to wire the title bar's back action. It then finds each view and registers this
 * activity as the click listener, so every tap goes through onClick. initListener fills in the
 * version text and picks the website address by language. It and onResume depend on views found in
 * initData. Each onResume refreshes the update entry's description from cached update info and the
 * history entry's badge from the stored read flag.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.aboutus;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.task.ActivityAsyncTask;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.web.manager.update.ShareInfoManager;
import com.brivanix.kuaiya.web.sdk.util.LanguageUtil;
import com.brivanix.kuaiya.web.sdk.util.network.NetworkUtils;
import com.brivanix.kuaiya.web.ui.activity.mine.aboutus.versionchange.VersionChangeActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.LanguageSettings;
import com.brivanix.kuaiya.web.ui.activity.welcome.GuideActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.view.itemview.ItemView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.web.util.app.AppPaths;
import com.brivanix.kuaiya.web.util.app.ActivityAnimUtils;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.brivanix.kuaiya.web.util.network.NetworkState;
import com.brivanix.kuaiya.web.util.toast.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AboutUsActivity extends BaseActivity
{
    private TextView versionNameView;
    private TextView useStatementView;
    private TextView privacyStatementView;
    private ItemView guideItem;
    private ItemView websiteItem;
    private ItemView historyVersionItem;
    private ItemView updateItem;

    /**
     * Counts logo taps for the life of this activity and is never reset, so the debug toast
     * appears on the 10th, 20th, 30th tap and so on.
     */
    private int logoClickCount;
    /**
     * Set in initListener to one of two site addresses depending on the UI language, read when the
     * website entry is tapped, and cleared in onDestroy.
     */
    private String officialWebsiteUrl;

    private ImageView logoView;

    private TitleView titleView;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_aboutus;
    }

    @Override
    public void initData()
    {
        // Runs before the other lookups so the title bar's back handling is in place as soon as
        // the views exist.
        onPreload();

        logoView = (ImageView)findViewById(R.id.imageview_logo);
        logoView.setOnClickListener(this);
        versionNameView = (TextView)findViewById(R.id.textview_version_name);
        useStatementView = (TextView)findViewById(R.id.textview_use_statement);
        useStatementView.setOnClickListener(this);
        // Both statement texts get the underline style so they read as tappable links.
        setStatementLinkStyle(useStatementView);
        privacyStatementView = (TextView)findViewById(R.id.textview_privacy_statement);
        privacyStatementView.setOnClickListener(this);
        setStatementLinkStyle(privacyStatementView);
        guideItem = (ItemView)findViewById(R.id.itemview_look_guide);
        guideItem.setOnClickListener(this);
        websiteItem = (ItemView)findViewById(R.id.itemview_view_website);
        websiteItem.setOnClickListener(this);
        historyVersionItem = (ItemView)findViewById(R.id.itemview_history_version);
        historyVersionItem.setOnClickListener(this);
        updateItem = (ItemView)findViewById(R.id.itemview_update);
        updateItem.setOnClickListener(this);
    }


    /**
     * setFlags replaces every paint flag with the underline flag alone, which clears
     * anti-aliasing; that is why anti-aliasing is switched back on afterwards, and why swapping
     * the two lines would lose it.
     */
    private void setStatementLinkStyle(TextView textView)// 给TextView设置链接样式
    {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);// 设置抗锯齿
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both refreshes run on every resume, so coming back from the update or version history
        // screen updates the description and badge without recreating the activity.
        getOfflineSeconds();
        markOfflineStart();
    }

    /**
     * Reads the cached update info in doInBackground and reports true only when it exists and its
     * versionCode is above the installed one; null cache gives false. For example, cached 120
     * against installed 118 gives true, while 118 against 118 gives false.
     */
    private void getOfflineSeconds()
    {
        new ActivityAsyncTask<AboutUsActivity, Void, Void, Boolean>(this)
        {
            @Override
            protected Boolean doInBackground(Void... params)
            {
                UpdateInfo info = ShareInfoManager.getInstance().getCachedUpdateInfo();
                return info != null && info.versionCode > AppPaths.getVersionCode();
            }

            @Override
            protected void onResult(Boolean hasUpdate)
            {
                // A true result shows the update-available text on the update entry; false clears
                // the description to an empty string, so a stale label from an earlier resume is
                // removed.
                if (hasUpdate)
                    updateItem.setDesc(R.string.mine_update_available);
                else
                    updateItem.setDesc("");
            }
        }.execute();
    }

    private void markOfflineStart()
    {
        boolean historyRead = LanguageSettings.getInstance().isVersionHistoryRead();
        // The badge stays visible until the history is marked read, which VersionChangeActivity
        // does when its back action runs.
        historyVersionItem.showBadge(!historyRead);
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
                AboutUsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initListener()
    {

        // The installed version name is inserted into the localized format string.
        versionNameView.setText(String.format(getString(R.string.aboutus_version_num), AppPaths.getVersionName()));
        // 官方网站的url
        officialWebsiteUrl = "http://www.app-cn.example";
        // Any locale that LanguageUtil does not report as Chinese gets the second address.
        if (!LanguageUtil.isChinese())
            officialWebsiteUrl = "http://www.app.example";


    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        // Reports the click to the GrowingIO analytics agent before the click is handled.
        VdsAgent.onClick(this, v);

        switch (v.getId())
        {
            case R.id.imageview_logo:
            {
                logoClickCount++;
                // Taps 1 to 9 do nothing; tap 10 gives 10 % 10 == 0 and shows the debug info from
                // NetworkState as a toast.
                if (logoClickCount % 10 == 0)
                {
                    String ver = NetworkState.getDebugInfo();
                    ToastUtils.show(ver);
                }
                break;
            }

            case R.id.itemview_update:
                checkAndOpenUpdate();
                break;

            case R.id.itemview_history_version:
                openVersionHistory();
                break;

            case R.id.itemview_look_guide:
                openGuide();
                break;

            case R.id.itemview_view_website:
                // Opens the address chosen in initListener and logs an analytics event for it.
                ActivityAnimUtils.openUrl(officialWebsiteUrl);
                AnalyticsTracker.trackEvent("setting_aboutus_officialweb");
                break;


            case R.id.textview_use_statement:
                ActivityAnimUtils.openUrl("http://www.app.example/service_webshare.html");
                break;


            case R.id.textview_privacy_statement:
                ActivityAnimUtils.openUrl("http://www.app.example/policy_webshare.html");
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        officialWebsiteUrl = null;
    }

    private void openGuide()
    {
        Intent intent = new Intent(this, GuideActivity.class);
        intent.putExtra("data_goto_home_activity", false);
        startActivityWithAnim(intent, 11);
        AnalyticsTracker.trackEvent("setting_aboutus_lookguide");
    }

    private void openVersionHistory()
    {
        Intent intent = new Intent(this, VersionChangeActivity.class);
        startActivityWithAnim(intent, 11);
        AnalyticsTracker.trackEvent("setting_aboutus_historyversion");
    }


    /**
     * When the network is available, this always opens the update screen and leaves the real check
     * to that screen. When offline, it opens the screen only if the cached info shows a newer
     * versionCode; otherwise it shows the network error toast. For example, offline with cached
     * 120 against installed 118 opens the screen, and offline with no cache shows the toast.
     */
    private void checkAndOpenUpdate()
    {
        if (NetworkUtils.isNetworkAvailable())
        {
            openUpdatePage();
            return;
        }


        UpdateInfo uInfo = ShareInfoManager.getInstance().getCachedUpdateInfo();
        if (uInfo != null && uInfo.versionCode > AppPaths.getVersionCode())
        {
            openUpdatePage();
        }
        else
            ToastUtils.show(R.string.comm_network_error);


    }

    private void openUpdatePage()
    {
        Intent intent = new Intent(this, UpdateActivity.class);
        startActivityWithAnim(intent, 11);
    }


}
