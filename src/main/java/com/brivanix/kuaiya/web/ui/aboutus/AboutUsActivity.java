/*
 * Builds the about screen: it shows the installed version name, links to the website and to the
 * use and privacy statements, and opens the update, version history and business contact screens.
 * initView wires the logo, the item rows and the statement links to the one onClick switch, and
 * initData fills in the version text and picks the website address. Each onResume re-reads two
 * pieces of state held elsewhere. The cached update info from UpdateManager is checked off the
 * main thread by VersionCheckTask to set the update row's hint. The seen flag in
 * VersionHistoryPrefs drives the badge on the history row.
 */
package com.brivanix.kuaiya.web.ui.aboutus;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.aboutus.versionchange.VersionChangeActivity;
import com.brivanix.kuaiya.web.ui.aboutus.versionchange.VersionHistoryPrefs;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.gdpr.GdprActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.google.ads.consent.ConsentInformation;

import com.brivanix.kuaiya.web.sdk.util.LanguageUtil;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import lib.common.base.kit.util.view.TextViewUtil;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import lib.ws.shared.kit.ui.BrowserUtils;
import ui.resources.drawable.analytics.BuildInfo;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity {

    private TitleView titleView;
    /**
     * Counts logo taps for the life of this activity instance and is only ever incremented, so the
     * modulo check in onClick fires on taps 10, 20, 30 and so on.
     */
    private int logoClickCount;
    private ImageView logoView;
    private TextView versionText;
    private TextView descText;
    private TextView sloganText;
    private ItemView updateItem;
    private ItemView versionHistoryItem;
    private ItemView officialWebItem;
    private ItemView bdItem;
    private TextView useStatementText;
    private TextView privacyStatementText;
    private TextView gdprText;

    /**
     * Set in initData from the device language, read when the official website row is tapped, and
     * cleared in onDestroy.
     */
    private String websiteUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        setupTitleView();
        logoView = (ImageView) findViewById(R.id.logo);
        logoView.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.version);
        descText = (TextView) findViewById(R.id.desc);
        sloganText = (TextView) findViewById(R.id.slogan);
        sloganText.setText(R.string.ws_webapp_aboutus_slogan);

        updateItem = (ItemView) findViewById(R.id.iv_update);
        updateItem.setOnClickListener(this);

        versionHistoryItem = (ItemView) findViewById(R.id.iv_history_version);
        versionHistoryItem.setOnClickListener(this);

        officialWebItem = (ItemView) findViewById(R.id.iv_official_website);
        officialWebItem.setOnClickListener(this);

        bdItem = (ItemView) findViewById(R.id.iv_abu_bd);
        bdItem.setOnClickListener(this);

        useStatementText = (TextView) findViewById(R.id.use_statement);
        useStatementText.setOnClickListener(this);
        TextViewUtil.applyLinkStyle(useStatementText);

        privacyStatementText = (TextView) findViewById(R.id.privacy_statement);
        privacyStatementText.setOnClickListener(this);
        TextViewUtil.applyLinkStyle(privacyStatementText);

        // The GDPR link is set up only when ads are enabled; otherwise gdprText stays null and the
        // view keeps whatever visibility the layout gives it.
        if (AdMobHelper.Companion.isAdEnabled()) {
            setupGdprEntry();
        }
    }

    private void setupGdprEntry() {
        gdprText = (TextView) findViewById(R.id.gdpr_text);
        // The consent lookup runs on the shared thread pool and its single Boolean is delivered on
        // the main thread, because the consumer changes views.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // True when the consent library reports the location as inside the EEA or unknown;
                // only then does the link appear.
                emitter.onNext(ConsentInformation.getInstance(AboutUsActivity.this).isRequestLocationInEeaOrUnknown());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean show) {
                // When false nothing is changed, so the link keeps its layout visibility and gets
                // no click listener.
                if (show) {
                    gdprText.setVisibility(View.VISIBLE);
                    gdprText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GdprActivity.Companion.start(AboutUsActivity.this);
                            EventTracker.onEvent("aboutus_ad_setting");
                        }
                    });
                    TextViewUtil.applyLinkStyle(gdprText);
                }
            }
        });
    }

    @Override
    public void initData() {
        String version = PackageUtils.getCurrentVersionName();
        // The version name fills the placeholder in the ws_about_version_msg format string.
        versionText.setText(String.format(getString(R.string.ws_about_version_msg), version));

        // Chinese-language devices get one homepage and every other language gets the other; the
        // choice holds until initData runs again.
        if (LanguageUtil.isChinese()) {
            websiteUrl = "http://www.homepage-cn.example";
        } else {
            websiteUrl = "http://www.homepage-global.example";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo:
                // every tenth tap on the logo shows the build info
                logoClickCount++;
                if (logoClickCount % 10 == 0) {
                    ToastHelper.show(BuildInfo.getSummary());
                }
                break;
            case R.id.iv_update:
                handleUpdateClick();
                break;
            case R.id.iv_history_version:
                openVersionHistory();
                break;
            case R.id.iv_official_website:
                BrowserUtils.openUrl(websiteUrl);
                EventTracker.onEvent("setting_aboutus_officialweb");
                break;
            case R.id.iv_abu_bd:
                openBdPage();
                break;
            case R.id.use_statement:
                BrowserUtils.openUrl(getString(R.string.web_use_statement_url));
                EventTracker.onEvent("aboutus_use_statement");
                break;
            case R.id.privacy_statement:
                BrowserUtils.openUrl(getString(R.string.web_privacy_statement_url));
                EventTracker.onEvent("aboutus_privacy_statement");
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both refreshes run on every resume, so coming back from UpdateActivity or
        // VersionChangeActivity updates the row hint and the badge.
        refreshUpdateItem();
        updateHistoryBadge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        websiteUrl = null;
    }

    protected void setupTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonText(R.string.ws_about_name);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    /**
     * 点击了“检查更新”
     */
    private void handleUpdateClick() {
        // When online, UpdateActivity always opens and runs its own live check. When offline, it
        // opens only if the cached update is newer: cached versionCode 120 against installed 118
        // opens the page, while 118 or no cache shows the already-newest toast.
        if (NetworkUtils.isNetworkAvailable()) {
            openUpdatePage();
        } else {
            UpdateManager updateManager = UpdateManager.getInstance();
            UpdateInfo cachedInfo = updateManager.getCachedUpdateInfo();
            if (cachedInfo != null && cachedInfo.versionCode > PackageUtils.getCurrentVersionCode()) {
                openUpdatePage();
            } else {
                ToastHelper.show(R.string.ws_update_newest);
            }
        }
    }

    /**
     * 打开更新页面
     */
    private void openUpdatePage() {
        startActivityWithAnim(new Intent(this, UpdateActivity.class), 11);
    }

    /**
     * 打开历史更新版本页面
     */
    private void openVersionHistory() {
        // The history badge is not cleared here; VersionChangeActivity marks the history seen when
        // the user backs out, and the next onResume hides the badge.
        startActivityWithAnim(new Intent(this, VersionChangeActivity.class), 11);
        EventTracker.onEvent("setting_aboutus_historyversion");
    }

    private void openBdPage() {
        startActivityWithAnim(new Intent(AboutUsActivity.this, BdActivity.class), 11);
        EventTracker.onEvent("setting_aboutus_bd");
    }

    /**
     * The badge shows until VersionHistoryPrefs.markSeen has been called once, because the flag is
     * persisted and never reset in this code.
     */
    private void updateHistoryBadge() {
        boolean seen = VersionHistoryPrefs.getInstance().isSeen();
        versionHistoryItem.showBadge(!seen);
    }

    /**
     * A new task is started on each resume. Any Exception or Error thrown while creating or
     * starting it is printed, and the update row's description stays as it was.
     */
    private void refreshUpdateItem() {
        try {
            VersionCheckTask checkTask = new VersionCheckTask(updateItem);
            checkTask.executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the update row through WeakAsyncTask. When getTarget returns null, doInBackground
     * returns false without reading the cache.
     */
    private static class VersionCheckTask extends WeakAsyncTask<ItemView, Void, Void, Boolean> {

        private VersionCheckTask(ItemView fromSender) {
            super(fromSender);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ItemView sender = getTarget();
            if (sender == null) {
                return false;
            }
            UpdateManager versionHelper = UpdateManager.getInstance();
            UpdateInfo serverVersion = versionHelper.getCachedUpdateInfo();
            // Uses the same rule as handleUpdateClick: true only for a cached update with a
            // strictly higher versionCode. An equal code gives false.
            return (serverVersion != null && serverVersion.versionCode > PackageUtils.getCurrentVersionCode());
        }

        @Override
        protected void onResult(Boolean result) {
            ItemView sender = getTarget();
            if (result) {
                // Shows the new-version hint. In the other branch the description is cleared, so a
                // hint left from an earlier resume does not stay after the update is installed or
                // the cache changes.
                sender.setDesc(R.string.ws_webapp_about_version_tips);
            } else {
                sender.setDesc("");
            }
        }

    }

    /**
     * Entry point for other screens. It starts this activity for a result through the caller's
     * animated start helper, passing the codes 8 and 11.
     */
    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivityForResultWithAnim(intent, 8, 11);
    }

}
