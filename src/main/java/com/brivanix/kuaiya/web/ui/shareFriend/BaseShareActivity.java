/*
 * Base class for activities that share the app, either as a text link copied to the clipboard or
 * as the installed APK file. initData chooses the link by distribution channel. onShareClicked
 * shows a two-item popup when a link exists and otherwise goes straight to APK sharing. Subclasses
 * decide how the popup is displayed and which event ids are logged. APK sharing uses the installed
 * package path when that file exists; otherwise it copies the package on a background executor to
 * a share path and hands that path to a callback.
 */
package com.brivanix.kuaiya.web.ui.shareFriend;

import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListItem;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.popupwindow.OnItemSelectListener;

import java.io.File;
import java.util.ArrayList;

import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import app.base.text.StringResHelper;
import lib.common.support.module.base.task.CallbackAsyncTask;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import app.feature.storage.StoragePathManager;
import lib.common.support.module.feature.share.ShareLinks;
import app.channel.ChannelUtil;
import lib.common.support.module.feature.stats.EventTracker;

public abstract class BaseShareActivity extends BaseActivity {

    /**
     * True for Play Store and third-party store channels whatever link is built. For other
     * channels it is true only when the official link is non-empty.
     */
    protected boolean hasSharePath;
    protected String sharePath;
    private DmListPopupWindow sharePopup;

    private void initSharePath() {
        // Channel checks run in order, so a build reporting both store channels takes the Play
        // Store link.
        if (ChannelUtil.isPlayStoreChannel()) {
            sharePath = ShareLinks.primaryLink(PackageUtils.getCurrentPackageName());
            hasSharePath = true;
        } else if (ChannelUtil.isThirdPartyStoreChannel()) {
            sharePath = ShareLinks.secondaryLink(PackageUtils.getCurrentPackageName());
            hasSharePath = true;
        } else {
            String link = ShareLinks.getOfficialLink();
            if (!TextUtils.isEmpty(link)) {
                hasSharePath = true;
            }
            // Assigned even when empty or null. hasSharePath stays false in that case, so
            // onShareClicked routes to shareApk instead of shareLink.
            sharePath = link;
        }
    }

    private void shareApk() {
        fetchApkPath(new ApkPathCallback() {
            @Override
            public void onPathReady(String path) {
                // The event is logged only after a path has been delivered, which may be after a
                // background copy.
                ClipboardUtils.share(4, new File(path));
                EventTracker.onEvent(getUmengEventIdForShareApk());
            }
        });
    }

    @Override
    public void initData() {
        initSharePath();
    }

    protected void onShareClicked() {
        if (hasSharePath) {
            showSharePopup();
        } else {
            shareApk();
        }
    }

    //分享好友
    private void shareLink() {
        // sharePath must be non-null because String.concat rejects null. It is cleared in
        // onDestroy, and onShareClicked only reaches this when hasSharePath is set.
        String shareString = StringResHelper.getString(2131559218).concat(sharePath);
        ToastHelper.show(shareString, 2131559217);
        ClipboardUtils.copy(shareString);
        EventTracker.onEvent(getUmengEventIdForShareLink());
    }

    private void showSharePopup() {
        try {
            // The popup is built once and reused. A click while it is already showing does
            // nothing.
            if (sharePopup == null || !sharePopup.isShowing()) {
                if (sharePopup == null) {
                    sharePopup = new DmListPopupWindow(BaseShareActivity.this);

                    // Item order fixes the positions handled below: 0 shares the APK and 1 copies
                    // the link.
                    ArrayList<DmListItem> sharePopItem = new ArrayList<>(2);
                    sharePopItem.add(new DmListItem(2131165648,
                            2131034287,
                            2131559210));
                    sharePopItem.add(new DmListItem(2131165649,
                            2131034287,
                            2131559216));

                    sharePopup.setContent(StringResHelper.getString(2131559219),
                            sharePopItem,
                            -1,
                            new OnItemSelectListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    if (position == 0) {
                                        shareApk();
                                    } else if (position == 1) {
                                        shareLink();
                                    }
                                }
                            });
                }
                showPopup(sharePopup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sharePath = null;
    }

    /**
     * When the installed file exists, the callback runs synchronously on the calling thread.
     * Otherwise the copy task delivers the path later. A null callback is allowed in either
     * branch.
     */
    protected void fetchApkPath(ApkPathCallback callback) {
        String apkPath = getPackageResourcePath();
        if (new File(apkPath).exists()) {
            if (callback != null) {
                callback.onPathReady(apkPath);
            }
        } else {
            try {
                // Exceptions and Errors from starting the task are both printed and swallowed, so
                // the callback may never be called.
                new ApkCopyTask(callback).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void showPopup(DmListPopupWindow sharePopup);

    protected abstract String getUmengEventIdForShareApk();

    protected abstract String getUmengEventIdForShareLink();

    /**
     * As a static nested class it holds no implicit reference to the activity, only the callback
     * passed to its constructor.
     */
    private static class ApkCopyTask extends CallbackAsyncTask<ApkPathCallback,
            Void, Void, Void> {

        private final String apkPath;

        private ApkCopyTask(ApkPathCallback callback) {
            super(callback);
            // The destination path is resolved on the calling thread at construction, and the same
            // value is later reported to the callback.
            apkPath = StoragePathManager.getInstance().getShareApkPath();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Skips the copy when there is no callback to notify.
            if (getCallback() == null) {
                return null;
            }
            // Copies from the application context's package resource path, the same file that
            // fetchApkPath found missing. No status comes back, and onResult passes apkPath on
            // regardless.
            FileUtils.copyFile(AppContextHolder.getContext().getPackageResourcePath(), apkPath);
            return null;
        }

        @Override
        protected void onResult(Void aVoid) {
            getCallback().onPathReady(apkPath);
        }
    }

    public interface ApkPathCallback {
        void onPathReady(String path);
    }
}
