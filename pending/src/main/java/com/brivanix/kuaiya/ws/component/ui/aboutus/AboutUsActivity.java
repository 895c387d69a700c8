package com.brivanix.kuaiya.ws.component.ui.aboutus;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.ws.base.k.LocaleHelper;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.browser.BrowserOpener;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.i.AppEnv;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;
import com.brivanix.kuaiya.ws.component.ui.aboutus.versionchange.VersionChangeActivity;
import com.brivanix.kuaiya.ws.component.ui.aboutus.versionchange.VersionChangeManager;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

/**
 * About screen: version name, update status, version history badge, website, the bd page and the
 * two statement links.
 */
public class AboutUsActivity extends BaseActivity {

    private TitleView titleView;

    private ImageView logoImage;
    /**
     * Counts logo taps for the life of this activity instance. It is never reset.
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
        return R.layout.activity_aboutus;
    }

    @Override
    public void initView() {
        initTitleView();
        logoImage = (ImageView) findViewById(R.id.imageview_logo);
        logoImage.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.textview_version_name);
        updateItem = (ItemView) findViewById(R.id.itemview_update);
        updateItem.setOnClickListener(this);

        historyVersionItem = (ItemView) findViewById(R.id.itemview_history_version);
        historyVersionItem.setOnClickListener(this);

        websiteItem = (ItemView) findViewById(R.id.itemview_view_website);
        websiteItem.setOnClickListener(this);

        bdItem = (ItemView) findViewById(R.id.itemview_bd);
        bdItem.setOnClickListener(this);

        useStatementText = (TextView) findViewById(R.id.textview_use_statement);
        useStatementText.setOnClickListener(this);
        setStatementLinkStyle(useStatementText);

        privacyStatementText = (TextView) findViewById(R.id.textview_privacy_statement);
        privacyStatementText.setOnClickListener(this);
        setStatementLinkStyle(privacyStatementText);
    }

    private void setStatementLinkStyle(TextView tv) {
        // setFlags replaces every paint flag with UNDERLINE_TEXT_FLAG alone. That is why
        // anti-aliasing is switched back on after it.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. The update text and the history badge then
        // reflect changes made while another screen was on top.
        checkForUpdate();
        refreshBadge();
    }

    private void checkForUpdate() {
        try{
            // A new task is built on each call. Any Exception or Error while starting it is only
            // logged, and the update description keeps its previous text.
            new UpdateCheckTask(updateItem).executeOnExecutor(ThreadPoolManager.INSTANCE
                    .getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    private void refreshBadge() {
        boolean readed = VersionChangeManager.getInstance().isRead();
        // The badge stays visible until the version changes are marked read.
        historyVersionItem.showBadge(!readed);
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
        // The aboutus_version_num format takes the version name as its single argument.
        versionText.setText(String.format(getString(R.string.aboutus_version_num),
                PackageUtils.getCurrentVersionName()));
        websiteUrl = "http://www.app-site-cn.example";
        // Locales outside China get the second site address.
        if(!LocaleHelper.isChinaLocale()) {
            websiteUrl = "http://www.app-site.example";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageview_logo) {
            ++logoClickCount;

            // Shows a toast on the 10th, 20th, 30th tap and so on.
            if ((logoClickCount % 10) == 0) {
                // 每点击 10 次弹出一次提示
                ToastHelper.show(AppEnv.get());
            }
        } else if (v.getId() == R.id.itemview_update) {
            onUpdateClick();
        } else if (v.getId() == R.id.itemview_history_version) {
            openVersionHistory();
        } else if (v.getId() == R.id.itemview_view_website) {
            BrowserOpener.open(websiteUrl);
            EventTracker.onEvent("setting_aboutus_officialweb");
        } else if (v.getId() == R.id.itemview_bd) {
            openBdPage();
        } else if(v.getId() == R.id.textview_use_statement) {
            BrowserOpener.open("http://www.app-site.example/service_webshare.html");
        } else if(v.getId() == R.id.textview_privacy_statement){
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
            if (info != null && info.versionCode > PackageUtils.getCurrentVersionCode()) {
                openUpdatePage();
            } else {
                ToastHelper.show(R.string.comm_network_error);
            }
        }
    }

    private void openUpdatePage() {
        Intent intent = new Intent(this, UpdateActivity.class);
        startActivityWithAnim(intent, 11);
    }

    private void openVersionHistory() {
        Intent intent = new Intent(this, VersionChangeActivity.class);
        startActivityWithAnim(intent, 11);

        EventTracker.onEvent("setting_aboutus_historyversion");
    }

    private void openBdPage() {
        Intent intent = new Intent(this, BdActivity.class);
        startActivityWithAnim(intent, 11);

        EventTracker.onEvent("setting_aboutus_bd");
    }

    /**
     * Runs on the shared background executor and reports whether cached update info is newer than
     * the installed version. It holds the ItemView through WeakAsyncTask, and returns false
     * when the view is already gone.
     */
    private static class UpdateCheckTask extends WeakAsyncTask<ItemView, Void, Void, Boolean> {

        private UpdateCheckTask(ItemView itemView) {
            super(itemView);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ItemView itemView = getTarget();
            if (itemView == null) {
                return false;
            }

            UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
            if (info != null && info.versionCode > PackageUtils.getCurrentVersionCode()) {
                return true;
            }
            return false;
        }

        @Override
        protected void onResult(Boolean hasUpdate) {
            ItemView itemView = getTarget();
            if (hasUpdate) {
                itemView.setDesc(R.string.mine_update_available);
            } else {
                // An empty description clears any earlier update-available text.
                itemView.setDesc("");
            }
        }

    }
}
