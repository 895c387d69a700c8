/*
 * Shows one recommended app from RecAppProvider in a RecommendView, with an action icon that
 * opens, installs or downloads it and a refresh button that steps to the next recommendation.
 * Provider callbacks and package events post messages to a handler that holds the view weakly, and
 * the handler shows and rebinds the view. Each rebind in setRecAppView starts LocalApkCheckTask,
 * which looks off the main thread for a stored APK of the same package. Its result then chooses
 * the install icon, a progress wheel or the download icon. onDetachedFromWindow and release drop
 * queued messages and unregister the listeners.
 */
package com.brivanix.kuaiya.web.recapp.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.view.recommendview.RecommendView;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;
import com.brivanix.kuaiya.web.recapp.MiniShareManager;
import com.brivanix.kuaiya.web.recapp.RecAppDownloader;
import com.brivanix.kuaiya.web.recapp.RecAppProvider;
import com.brivanix.kuaiya.web.recapp.model.MiniShareRecApp;
import com.brivanix.kuaiya.web.recapp.model.RecApp;
import com.bumptech.glide.Glide;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakHandler;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.event.NetworkEvent;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.packagechange.PackageListeners;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import app.file.category.FileCategories;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.statistics.RegionUtils;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.ws.component.update.UpdateInstaller;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.icon.IconState;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;

import java.io.File;
import java.util.ArrayList;

public class RecAppView extends RelativeLayout {
    private final String TAG = RecAppView.class.getSimpleName();

    private static final int MSG_REFRESH = 1;
    private static final int MSG_GET_APP = 2;

    private TipView mTipView;
    private RecommendView mRecView;
    private Fab mRefreshFab;

    /**
     * App currently shown; it stays null until a provider callback supplies a non-null app, and
     * clickRecApp and refreshRecApp test for that.
     */
    private RecApp mRecApp;
    /**
     * APK of mRecApp found in storage by LocalApkCheckTask on a background thread; when this is
     * non-null, clickRecApp installs from it instead of downloading.
     */
    private File mRecApp_LocalApkFile;
    private RecAppHandler mHandler;
    private EventListenerProxy mEventListenerProxy;

    public RecAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public RecAppView(Context context) {
        this(context, null);
    }

    public RecAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_recapp, this);

        mTipView = (TipView) findViewById(R.id.tipview);
        mRecView = (RecommendView) findViewById(R.id.recommendview);
        // Only the action image starts clickRecApp.
        mRecView.setActionImageViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRecApp();
            }
        });

        mRefreshFab = (Fab) findViewById(R.id.fab_refresh);
        mRefreshFab.setIcon(IconUtils.getTintedDrawable(R.drawable.vc_comm_refresh_2, R.color.blue_500));
        mRefreshFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates the button 360 degrees over 500 ms; when getNextRecApp returns null, the
                // current app stays on screen.
                FabAnimator.rotate(mRefreshFab, 360, 500L);

                RecApp app = RecAppProvider.getInstance().getNextRecApp(mRecApp);

                if (app != null) {
                    mRecApp = app;
                    setRecAppView();
                }
            }
        });

        mHandler = new RecAppHandler(this);

        RecAppDownloader.getInstance().init();

        // getRecApp only registers a provider listener; the content is filled in later, when that
        // listener posts MSG_GET_APP.
        getRecApp();

        initEventListenerProxy();
    }

    private void initEventListenerProxy() {
        mEventListenerProxy = new EventListenerProxy();
        mEventListenerProxy.register(NetworkEvent.getInstance(), new NetworkEvent.Listener() {
            @Override
            public void onNetworkChanged(ArrayList<Integer> args) {
                try {
                    // Nothing happens while offline. With an app already shown, the next provider
                    // update only re-evaluates the refresh button; with none yet, getRecApp
                    // registers a listener so the view can appear once data arrives.
                    if (!NetworkUtils.isNetworkAvailable()) return;

                    if (mRecApp != null) {
                        RecAppProvider.getInstance().addListener(new RecAppProvider.RecAppListener() {
                            @Override
                            public void onRecAppUpdate(RecApp app) {
                                updateRefreshFab();
                            }
                        });
                    } else {
                        getRecApp();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });

        mEventListenerProxy.register(PackageListeners.getEventType(), new PackageListeners.PackageListener() {
            @Override
            public void onPackageChanged(String packageName, boolean isAdd) {
                if (TextUtils.isEmpty(packageName)) return;

                // A change to this one package also refreshes MiniShareManager. A change to the
                // shown app's package posts MSG_REFRESH, so refreshRecApp can move on if the app
                // was just installed or rebind it if it was removed.
                if (packageName.equals("com.omniashare.minishare")) {
                    MiniShareManager.getInstance().refresh();

                    mHandler.sendEmptyMessage(MSG_REFRESH);
                } else if (mRecApp != null && packageName.equals(mRecApp.packageName)) {
                    mHandler.sendEmptyMessage(MSG_REFRESH);
                }
            }
        });

        mEventListenerProxy.register(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                // Text taken from resource ids is set again so it shows in the new language;
                // descriptions of other apps come from mRecApp.getDesc() and are left as they are.
                mTipView.setTitle(R.string.link_recommend_for_you);
                if (mRecView != null && mRecApp != null) {
                    if (mRecApp instanceof MiniShareRecApp) {
                        mRecView.setDesc(R.string.link_minishare_desc);
                    }
                }
            }
        });
    }

    private RecAppViewListener mListener;

    public void setOnRecAppViewListener(RecAppViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE and GONE notify the listener; INVISIBLE changes visibility without a
        // callback.
        super.setVisibility(visibility);

        if (mListener != null) {
            if (visibility == VISIBLE) {
                mListener.onShow();
            } else if (visibility == GONE) {
                mListener.onHide();
            }
        }
    }

    public void onResume() {
        // Posts MSG_REFRESH after 1000 ms and again after 3000 ms; each one runs refreshRecApp,
        // which moves past an app that is now installed.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 3000);
    }

    private void getRecApp() {
        RecAppProvider.getInstance().addListener(new RecAppProvider.RecAppListener() {
            @Override
            public void onRecAppUpdate(RecApp app) {
                // A null app leaves the current state alone. A non-null one is stored, and the UI
                // work is posted as MSG_GET_APP to run in the handler's message loop.
                if (app != null) {
                    mRecApp = app;

                    Logger.debug(TAG, "get RecApp, app is " + mRecApp.toString());

                    mHandler.sendEmptyMessage(MSG_GET_APP);
                }
            }
        });
    }

    private void setRecAppView() {
        // Rebinds title, description and icon for mRecApp. A MiniShareRecApp carries an icon
        // resource; other apps load iconUrl through Glide at ICON_WIDTH_DP converted to px, with
        // the APK drawable as placeholder.
        mRecView.setTitle(mRecApp.getTitle());
        mRecView.setDesc(mRecApp.getDesc());
        if (mRecApp instanceof MiniShareRecApp) {
            mRecView.setIcon(((MiniShareRecApp) mRecApp).icon);
        } else {
            Glide.with(getContext()).load(mRecApp.iconUrl)
                    .override(ScreenUtil.dpToPx(RecommendView.ICON_WIDTH_DP))
                    .placeholder(R.drawable.vc_file_app)
                    .into(mRecView.getIconImageView());
        }

        try {
            // The task's onResult applies the install icon, the progress wheel or the download
            // icon afterwards, so the action icon can change shortly after each bind.
            new LocalApkCheckTask(RecAppView.this).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void setRecAppViewInstall() {
        // The pressed state shows the icon in white and any other state in blue_500; the pressed
        // entry is listed first.
        IconState installIcon = new IconState(R.drawable.vc_comm_apk, R.color.white, new int[]{android.R.attr.state_pressed});
        IconState defaultInstallIcon = new IconState(R.drawable.vc_comm_apk, R.color.blue_500, new int[]{});
        mRecView.setActionImageView(IconUtils.createStateList(new IconState[]{installIcon, defaultInstallIcon}));
        mRecView.showActionImageView(true);
        mRecView.showProgressWheel(false);
    }

    private void setRecAppViewDownload() {
        // Built the same way as the install icon but with the inbox drawable; it also hides the
        // progress wheel, so it replaces the downloading state.
        IconState downloadIcon = new IconState(R.drawable.vc_home_tab_inbox, R.color.white, new int[]{android.R.attr.state_pressed});
        IconState defaultDownloadIcon = new IconState(R.drawable.vc_home_tab_inbox, R.color.blue_500, new int[]{});
        mRecView.setActionImageView(IconUtils.createStateList(new IconState[]{downloadIcon, defaultDownloadIcon}));
        mRecView.showActionImageView(true);
        mRecView.showProgressWheel(false);
    }

    /**
     * Holds RecAppView through WeakAsyncTask; doInBackground runs on ThreadPoolManager's executor,
     * and onResult receives its Boolean.
     */
    private static class LocalApkCheckTask extends WeakAsyncTask<RecAppView, Void, Void, Boolean> {

        private LocalApkCheckTask(RecAppView host) {
            super(host);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Compares the package name of each existing APK from FileCategories.listApks with
            // mRecApp.packageName, storing the first match and ending the scan there. For example,
            // with a.apk (package x) and b.apk (package y) and the shown app y, b.apk is stored
            // and true is returned.
            boolean isHaveLocalRecApp = false;

            RecAppView recAppView = getTarget();

            if (recAppView == null) return isHaveLocalRecApp;

            try {
                ArrayList<File> files = FileCategories.listApks();
                for (File file : files) {
                    if (file.exists()) {
                        String packageName = PackageUtils.getApkFilePackageName(file);
                        if (packageName.equals(recAppView.mRecApp.packageName)) {
                            // 有本地的apk
                            isHaveLocalRecApp = true;

                            recAppView.mRecApp_LocalApkFile = file;

                            break;
                        }
                    }
                }

                // Clearing the file on no match stops clickRecApp from installing an APK found for
                // an earlier app.
                if (!isHaveLocalRecApp) {
                    recAppView.mRecApp_LocalApkFile = null;
                }
            } catch (Exception | Error e) {
                // An exception during the scan is printed, and the result found so far is
                // returned.
                e.printStackTrace();
            }

            return isHaveLocalRecApp;
        }

        @Override
        protected void onResult(Boolean isHaveLocalRecApp) {
            RecAppView recAppView = getTarget();
            RecommendView recView = recAppView.mRecView;

            // True gives the install icon. False gives the progress wheel while RecAppDownloader
            // reports this package as downloading, and the download icon otherwise.
            if (isHaveLocalRecApp) {
                recAppView.setRecAppViewInstall();
            } else {
                if (RecAppDownloader.getInstance().isDownloading(recAppView.mRecApp.packageName)) {
                    recView.showActionImageView(false);
                    recView.showProgressWheel(true);
                } else {
                    recAppView.setRecAppViewDownload();
                }
            }
        }
    }

    private void updateRefreshFab() {
        try {
            // Hides the refresh button when the provider reports mRecApp as its last
            // recommendation, and shows it otherwise.
            if (RecAppProvider.getInstance().isLastRecApp(mRecApp)) {
                FabAnimator.hide(mRefreshFab);
            } else {
                FabAnimator.show(mRefreshFab);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void clickRecApp() {
        try {
            if (mRecApp == null) return;

            // Installed apps are launched and a stored APK is installed; only when neither applies
            // does a download start. The click event is logged on every path past the null check
            // that does not throw.
            if (PackageUtils.isPackageInstalled(mRecApp.packageName)) {
                PackageUtils.launchAppByApkPath(mRecApp.packageName);
                EventTracker.onEvent("recommend_minishare_open");
            } else {
                if (mRecApp_LocalApkFile != null) {
                    PackageUtils.installApk(mRecApp_LocalApkFile);
                    EventTracker.onEvent("recommend_minishare_install");
                } else {
                    downloadRecApp();
                }
            }

            EventTracker.onEvent("recommend_minishare_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadRecApp() {
        // Outside the region that RegionUtils.isInChina reports, or on a proxy network, the Google
        // Play page is opened instead of downloading. Otherwise a download starts at once on Wi-Fi
        // and after confirmation on mobile data; with neither, a toast reports the network error.
        if (!RegionUtils.isInChina() || RegionUtils.isProxyNetwork()) {
            UpdateInstaller.openGooglePlay(mRecApp.packageName);
            EventTracker.onEvent("recommend_minishare_goto_google_play");
            EventTracker.onEvent("recapp_goto_google_play", mRecApp.packageName);
            return;
        }

        if (NetworkUtils.isWifiConnected()) {
            // 直接下载
            downloadRecAppDirectly();
        } else {
            // 断言是移动网络
            if (NetworkUtils.isMobileConnected()) {
                showUseCelldataDownloadDialog();
            } else {
                // 无网络
                ToastHelper.show(R.string.comm_network_error);
            }
        }
    }

    private void showUseCelldataDownloadDialog() {
        // The cast requires the view's context to be an Activity; otherwise the ClassCastException
        // is caught by the try block in clickRecApp. The cancel button has no action attached.
        MessageDialog.Builder builder = new MessageDialog.Builder((Activity) getContext());
        builder.setTitle(R.string.comm_tip);
        builder.setMessage(R.string.link_minishare_download_use_celldata);
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadRecAppDirectly();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void downloadRecAppDirectly() {
        // MiniShareRecApp downloads go through MiniShareManager, whose listener switches to the
        // progress wheel once it reports downloading. Any other app shows the wheel at once and is
        // marked in RecAppDownloader, so LocalApkCheckTask keeps the wheel after a rebind. It is
        // then handed to UpdateInstaller, with the app name filling the notification text.
        if (mRecApp instanceof MiniShareRecApp) {
            downloadMiniShareDirectly();
        } else {
            setRecAppIsDownlaoding();

            RecAppDownloader.getInstance().startDownload(mRecApp.packageName);

            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.downloadUrl = mRecApp.downloadUrl;
            updateInfo.packageName = mRecApp.packageName;

            String descFormat = getResources().getString(R.string.recapp_downloading_notify);
            String desc = String.format(descFormat, mRecApp.name);
            UpdateInstaller.getInstance().startDownload(updateInfo, R.string.recapp_download_tip, desc);
        }

        EventTracker.onEvent("recommend_minishare_download");
        EventTracker.onEvent("recapp_download", mRecApp.packageName);
    }

    private void downloadMiniShareDirectly() {
        MiniShareManager.getInstance().addDownloadListener(new MiniShareManager.MiniShareDownloadListener() {
            @Override
            public boolean accept(Uri url) {
                // Accepts every URL; only a download status of true changes the view, and false
                // leaves it as it is.
                return true;
            }

            @Override
            public void onDownloadStatus(boolean isDownloading) {
                if (isDownloading) {
                    try {
                        setRecAppIsDownlaoding();
                        EventTracker.onEvent("recommend_minishare_downloading");
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setRecAppIsDownlaoding() {
        mRecView.showActionImageView(false);
        mRecView.showProgressWheel(true);
    }

    private void refreshRecApp() {
        try {
            if (mRecApp != null) {
                // An installed app is no longer offered: showNextApp moves on, or hides the view
                // when the provider has nothing left. An app that is not installed is shown again,
                // with the refresh button updated and the content rebound.
                if (PackageUtils.isPackageInstalled(mRecApp.packageName)) {
                    // 已安装
                    showNextApp();
                } else {
                    // 未安装
                    setVisibility(VISIBLE);

                    updateRefreshFab();

                    setRecAppView();
                }
            } else {
                // With no app yet, this registers a provider listener so a later delivery fills
                // the view.
                getRecApp();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void showNextApp() {
        RecApp app = RecAppProvider.getInstance().getNextRecApp(mRecApp);
        if (app == null) {
            setVisibility(GONE);
        } else {
            mRecApp = app;
            setRecAppView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // Drops both message types so a queued refresh cannot run after detach, then
            // unregisters every listener held by the proxy as well as the MiniShare download
            // listener.
            mHandler.removeMessages(MSG_GET_APP);
            mHandler.removeMessages(MSG_REFRESH);

            mEventListenerProxy.unregisterAll();
            MiniShareManager.getInstance().removeDownloadListener();

            RecAppDownloader.getInstance().release();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * For the owner going away while the view may still be attached: the same clean-up as when the
     * view is detached.
     */
    public void release() {
        try {
            // Unlike onDetachedFromWindow, this does not call RecAppDownloader.release().
            mHandler.removeMessages(MSG_GET_APP);
            mHandler.removeMessages(MSG_REFRESH);

            mEventListenerProxy.unregisterAll();
            MiniShareManager.getInstance().removeDownloadListener();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private static class RecAppHandler extends WeakHandler<RecAppView> {
        private RecAppHandler(RecAppView host) {
            super(host);
        }

        @Override
        public void handleMessage(Message msg) {
            RecAppView recAppView = getTarget();
            // Messages that arrive when getTarget() returns null are dropped.
            if (recAppView == null) return;
            switch (msg.what) {
                case MSG_REFRESH:
                    recAppView.refreshRecApp();
                    break;
                case MSG_GET_APP:
                    // The download icon is set first as a default. setRecAppView then binds the
                    // content and starts LocalApkCheckTask, whose result may replace that icon
                    // with the install icon or the progress wheel.
                    recAppView.setVisibility(VISIBLE);
                    recAppView.setRecAppViewDownload();
                    recAppView.setRecAppView();
                    recAppView.updateRefreshFab();
                    break;
            }
        }
    }

    /**
     * Callbacks fired from setVisibility: onShow for VISIBLE and onHide for GONE.
     */
    public static interface RecAppViewListener {
        public void onShow();
        public void onHide();
    }
}
