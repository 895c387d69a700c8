/*
 * Shows the about screen: the app version, an update entry, version history, the website, a
 * business-contact page and two statement links. Each onResume starts a background check that sets
 * the update entry's description from cached update info, and refreshes the history badge from
 * VersionChangeManager's read state. onClick routes taps by view id. The update entry opens
 * UpdateActivity directly when online, but offline only if cached info already names a newer
 * version code. initData picks websiteUrl by locale, and onDestroy clears it.
 */
package com.brivanix.kuaiya.ws.component.ui.aboutus;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.base.d.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.k.LocaleHelper;
import com.brivanix.kuaiya.ws.base.r.NetworkUtils;
import com.brivanix.kuaiya.ws.base.x.BackgroundExecutor;
import com.brivanix.kuaiya.ws.base.y.ToastHelper;
import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.f.BrowserOpener;
import com.brivanix.kuaiya.ws.component.i.Analytics;
import com.brivanix.kuaiya.ws.component.i.AppEnv;
import com.brivanix.kuaiya.ws.component.j.UpdateInfo;
import com.brivanix.kuaiya.ws.component.j.UpdateManager;
import com.brivanix.kuaiya.ws.component.ui.aboutus.versionchange.VersionChangeActivity;
import com.brivanix.kuaiya.ws.component.ui.aboutus.versionchange.VersionChangeManager;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;

public class AboutUsActivity extends BaseActivity {

    private TitleView titleView;

    private ImageView logoImage;
    /**
     * Counts logo taps for the life of this activity instance and is never reset.
     */
    private int logoClickCount;
    private TextView versionText;

    private ItemView updateItem;

    private ItemView historyVersionItem;
    private ItemView websiteItem;
    private ItemView bdItem;
    private TextView useStatementText;
    private TextView privacyStatementText;
    private String websiteUrl;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_aboutus;
    }

    @Override
    public void initViews() {
        initTitleView();
        logoImage = (ImageView) findViewById(ResourceIds.IdRes.imageview_logo);
        logoImage.setOnClickListener(this);
        versionText = (TextView) findViewById(ResourceIds.IdRes.textview_version_name);
        updateItem = (ItemView) findViewById(ResourceIds.IdRes.itemview_update);
        updateItem.setOnClickListener(this);

        historyVersionItem = (ItemView) findViewById(ResourceIds.IdRes.itemview_history_version);
        historyVersionItem.setOnClickListener(this);

        websiteItem = (ItemView) findViewById(ResourceIds.IdRes.itemview_view_website);
        websiteItem.setOnClickListener(this);

        bdItem = (ItemView) findViewById(ResourceIds.IdRes.itemview_bd);
        bdItem.setOnClickListener(this);

        useStatementText = (TextView) findViewById(ResourceIds.IdRes.textview_use_statement);
        useStatementText.setOnClickListener(this);
        setStatementLinkStyle(useStatementText);

        privacyStatementText = (TextView) findViewById(ResourceIds.IdRes.textview_privacy_statement);
        privacyStatementText.setOnClickListener(this);
        setStatementLinkStyle(privacyStatementText);
    }

    private void setStatementLinkStyle(TextView tv) {
        // setFlags replaces the paint's whole flag set with just the underline flag, so
        // anti-aliasing has to be turned back on by the next line.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running both here, not in initData, refreshes the update description and the badge each
        // time the screen comes back, for example after returning from the update or history
        // screens.
        checkForUpdate();
        refreshBadge();
    }

    private void checkForUpdate() {
        try{
            // A new task is created on every call. Any Exception or Error thrown while starting it
            // is only printed, so the screen still resumes.
            new UpdateCheckTask(updateItem).executeOnExecutor(BackgroundExecutor.getInstance()
                    .getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    private void refreshBadge() {
        boolean readed = VersionChangeManager.getInstance().isRead();
        // The badge shows while the version history has not been marked read.
        historyVersionItem.showBadge(!readed);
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
        versionText.setText(String.format(getString(ResourceIds.StringRes.aboutus_version_num),
                AppInfo.getVersionName()));
        // This default address serves a China locale, and any other locale replaces it.
        websiteUrl = "http://www.app-site-cn.example";
        if(!LocaleHelper.isChinaLocale()) {
            websiteUrl = "http://www.app-site.example";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.imageview_logo) {
            ++logoClickCount;

            // Fires on every tenth tap: counts 10, 20 and 30 leave a remainder of 0, while 1
            // through 9 do not.
            if ((logoClickCount % 10) == 0) {
                // 每点击 10 次弹出一次提示
                ToastHelper.show(AppEnv.get());
            }
        } else if (v.getId() == ResourceIds.IdRes.itemview_update) {
            onUpdateClick();
        } else if (v.getId() == ResourceIds.IdRes.itemview_history_version) {
            openVersionHistory();
        } else if (v.getId() == ResourceIds.IdRes.itemview_view_website) {
            BrowserOpener.open(websiteUrl);
            Analytics.onEvent("setting_aboutus_officialweb");
        } else if (v.getId() == ResourceIds.IdRes.itemview_bd) {
            openBdPage();
        } else if(v.getId() == ResourceIds.IdRes.textview_use_statement) {
            BrowserOpener.open("http://www.app-site.example/service_webshare.html");
        } else if(v.getId() == ResourceIds.IdRes.textview_privacy_statement){
            BrowserOpener.open("http://www.app-site.example/policy_webshare.html");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        websiteUrl = null;
    }

    private void onUpdateClick() {
        // 如果有网络, 直接访问
        if (NetworkUtils.isNetworkAvailable()) {
            openUpdatePage();
        } else {
            // 如果没网络, 看看更新信息是否有结果
            UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
            // Example: cached versionCode 12 against installed 11 opens the page, while 11 against
            // 11, or no cached info, shows the network error instead.
            if (info != null && info.versionCode > AppInfo.getVersionCode()) {
                openUpdatePage();
            } else {
                ToastHelper.show(ResourceIds.StringRes.comm_network_error);
            }
        }
    }

    private void openUpdatePage() {
        Intent intent = new Intent(this, UpdateActivity.class);
        launchForResult(intent, 11);
    }

    private void openVersionHistory() {
        Intent intent = new Intent(this, VersionChangeActivity.class);
        launchForResult(intent, 11);

        Analytics.onEvent("setting_aboutus_historyversion");
    }

    private void openBdPage() {
        Intent intent = new Intent(this, BdActivity.class);
        launchForResult(intent, 11);

        Analytics.onEvent("setting_aboutus_bd");
    }

    /**
     * Reads the cached update info off the main thread and turns it into the update item's
     * description.
     */
    private static class UpdateCheckTask extends WeakFragmentTask<Void, Void, Boolean, ItemView> {

        private UpdateCheckTask(ItemView itemView) {
            super(itemView);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ItemView itemView = getTarget();
            // With no target left, it returns false before touching UpdateManager.
            if (itemView == null) {
                return false;
            }

            UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
            // This follows the same rule as onUpdateClick: only a strictly greater version code
            // counts as an update.
            if (info != null && info.versionCode > AppInfo.getVersionCode()) {
                return true;
            }
            return false;
        }

        @Override
        protected void updateView(Boolean hasUpdate) {
            ItemView itemView = getTarget();
            if (hasUpdate) {
                itemView.setDesc(ResourceIds.StringRes.mine_update_available);
            } else {
                // An empty description clears any earlier "update available" text once no newer
                // version is cached.
                itemView.setDesc("");
            }
        }

    }
}
