/*
 * Abstract base for screens that share the app either as its APK file or as a download link.
 * initData picks the link: a Wi-Fi connection uses buildShareUrl, a mobile connection uses
 * buildMobileShareUrl, and otherwise the share URL stored in ShareInfoManager is used.
 * shareLinkReady is set whenever a link was found. Subclasses call getOfflineSeconds, which shows
 * a two-item popup (APK or link) when a link is ready and otherwise shares the APK directly. APK
 * sharing goes through prepareApk, which first copies the installed APK in the background if no
 * share copy exists yet. Subclasses must assign titleView, which anchors the popup, and supply the
 * analytics event ids.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.share;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.task.ActivityAsyncTask;
import com.brivanix.kuaiya.web.manager.share.ShareInfoManager;
import com.brivanix.kuaiya.web.manager.share.ShareUrlBuilder;
import com.brivanix.kuaiya.web.sdk.manager.apk.ApkStorage;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtil;
import com.brivanix.kuaiya.web.ui.activity.message.manager.MessageManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.web.ui.popupwindow.OnPopupItemSelectListener;
import com.brivanix.kuaiya.web.ui.popupwindow.PopupItem;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.util.network.NetworkState;
import com.brivanix.kuaiya.web.util.common.ActivityAnimUtils;
import com.brivanix.kuaiya.web.util.common.AppPaths;
import com.brivanix.kuaiya.web.util.file.FileUtil;
import com.brivanix.kuaiya.web.util.stat.AnalyticsTracker;
import com.growingio.android.sdk.agent.VdsAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 统一处理推荐界面的分享请求。
 */
public abstract class ShareActivity extends BaseActivity {

    protected TitleView titleView;
    /**
     * Set by markOfflineStart; in the offline branch it becomes true only when the stored URL is
     * non-empty.
     */
    protected boolean shareLinkReady;
    protected String shareLink;
    private DmListPopupWindow popupWindow;

    @Override
    public void initData() {
        markOfflineStart();
    }
    
    private void markOfflineStart() {
        if (NetworkState.isWifiConnected()) {
            shareLink = ShareUrlBuilder.buildShareUrl(AppPaths.getAppPackageName());
            shareLinkReady = true;
        } else if(NetworkState.isMobileConnected()) {
            shareLink = ShareUrlBuilder.buildMobileShareUrl(AppPaths.getAppPackageName());
            shareLinkReady = true;
        } else {
            String sharePath = ShareInfoManager.getInstance().getShareUrl();
            if (!TextUtils.isEmpty(sharePath)) {
                shareLinkReady = true;
            }
            // The stored value is assigned even when it is empty, so shareLink can be empty or
            // null while shareLinkReady stays false.
            shareLink = sharePath;
        }
    }
    
    /**
     * 有分享链接时显示分享菜单，否则直接分享apk。
     */
    protected void getOfflineSeconds() {
        if (shareLinkReady) {
            showPopupMenu();
        } else {
            shareApk();
        }
    }
    
    private void showPopupMenu() {
        try {
            // Guards against opening the popup twice when the share button is tapped again while
            // it is still visible.
            if (popupWindow != null && popupWindow.isShowing()) {
                //already showing
                return;
            }

            // The popup is built once and then reused; the item order fixes the positions handled
            // below, with 0 for sharing the APK and 1 for copying the link.
            if (popupWindow == null) {
                popupWindow = new DmListPopupWindow(this);
                popupWindow.setIsSelectMode(false);
                
                ArrayList<PopupItem> items = new ArrayList<PopupItem>(2);
                items.add(new PopupItem(R.drawable.ic_share_apk, R.string.share_apk));
                items.add(new PopupItem(R.drawable.ic_share_link, R.string.share_link));
                popupWindow.setContent(R.string.share_webshare, items, -1, new OnPopupItemSelectListener() {
                    @Override
                    public void onItemSelect(int position) {
                        if (position == 0) {
                            shareApk();
                        } else if (position == 1) {
                            copyShareLink();
                        }
                    }
                });
            }

            // The local copy shadows the field. When the popup is a PopupWindow it is shown
            // through VdsAgent.showAsDropDown rather than called directly. It is placed 176dp to
            // the left and 4dp above the title bar's right image.
            DmListPopupWindow popupWindow = this.popupWindow;
            // If a subclass has not set titleView, the resulting exception is caught below and
            // only printed, so no popup appears.
            ImageView anchor = titleView.getRightImageView();
            int xOffset = DisplayUtil.dpToPx(-176.0F);
            int yOffset = DisplayUtil.dpToPx(-4.0F);
            if (!(popupWindow instanceof PopupWindow)) {
                popupWindow.showAsDropDown(anchor, xOffset, yOffset);
            } else {
                VdsAgent.showAsDropDown((PopupWindow) popupWindow, anchor, xOffset, yOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * "复制链接"
     */
    private void copyShareLink() {
        // The tip text with the link appended is both copied to the clipboard, with a confirmation
        // message, and offered to the system text-share flow.
        String content = getString(R.string.share_link_tip).concat(shareLink);
        MessageManager.getInstance().copyText(content, R.string.share_link_copied);
        ActivityAnimUtils.shareText(content);
        
        AnalyticsTracker.onEvent(getUmengEventIdForShareLink());
    }
    
    /**
     * 分享apk
     */
    private void shareApk() {
        prepareApk(new OnPathReadyListener() {
            @Override
            public void onPathReady(String path) {
                ActivityAnimUtils.shareFile(path);

                AnalyticsTracker.onEvent(getUmengEventIdForShareApk());
            }
        });
    }
    
    /**
     * If the share copy exists, the listener is called at once on the caller's thread. Otherwise
     * the installed APK is copied on a background task and the listener is called from onResult. A
     * null listener is allowed and simply skipped.
     */
    protected void prepareApk(final OnPathReadyListener listener) {
        final String apkPath = ApkStorage.getShareApkPath();
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            if (listener != null) {
                listener.onPathReady(apkPath);
            }
            return;
        }
        
        // apk不存在时先在后台复制，完成后再回调
        new ActivityAsyncTask(this) {
            @Override
            protected Object doInBackground(Object[] params) {
                return copyApk((Void[]) params);
            }

            protected Void copyApk(Void... params) {
                FileUtil.copyFile(AppPaths.getInstalledApkPath(), apkPath);
                return null;
            }

            @Override
            protected void onResult(Object result) {
                notifyPathReady((Void) result);
            }
            
            protected void notifyPathReady(Void result) {
                if (listener != null) {
                    listener.onPathReady(apkPath);
                }
            }
            
        }.execute(new Void[0]);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The link is dropped when the screen is destroyed.
        shareLink = null;
    }
    
    /**
     * Event id logged after the share link is copied.
     */
    protected abstract String getUmengEventIdForShareLink();
    
    /**
     * Event id logged after the APK is handed to the share flow.
     */
    protected abstract String getUmengEventIdForShareApk();
    
    /**
     * Receives the path of the APK copy once it can be shared.
     */
    public interface OnPathReadyListener {
        
        void onPathReady(String path);
    }
}
