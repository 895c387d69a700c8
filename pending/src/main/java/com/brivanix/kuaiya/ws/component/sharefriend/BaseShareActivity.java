/*
 * Base screen for sharing the app either as a link or as its APK file. initData picks the link
 * from the install channel and sets shareReady. When a link is ready, startShare shows a two-item
 * popup offering the APK or the link; when it is not, it goes straight to APK sharing. APK sharing
 * first makes sure a copy of the package exists at the settings path, copying it on a background
 * executor when missing, and then passes the path to a callback. titleView must be set by the
 * subclass before the popup is shown.
 */
package com.brivanix.kuaiya.ws.component.sharefriend;

import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardHelper;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.share.EmailSender;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.base.util.DensityUtil;
import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupWindowItem;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupWindowItemListener;
import com.brivanix.kuaiya.ws.component.settings.SettingsManager;
import com.brivanix.kuaiya.ws.component.umeng.Analytics;
import com.brivanix.kuaiya.ws.component.umeng.ChannelUtils;
import com.brivanix.kuaiya.ws.component.update.UpdateInstaller;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseShareActivity extends BaseActivity {
  /**
   * Only ever set to true, never reset; false means there is no usable link, so only APK sharing
   * is offered.
   */
  protected boolean shareReady;
  protected String shareUrl;
  protected TitleView titleView;
  private DmListPopupWindow popupWindow;

  @Override
  public void initData() {
    prepareShareUrl();
  }

  private void prepareShareUrl() {
    String url;
    // Store channels count as ready without checking the built URL; other channels depend on
    // UpdateManager returning a non-empty share URL.
    if (ChannelUtils.isPrimaryStoreChannel()) {
      url = UpdateInstaller.getPrimaryStoreUrl(AppInfo.getPackageName());
      this.shareReady = true;
    } else if (ChannelUtils.isSecondaryStoreChannel()) {
      url = UpdateInstaller.getSecondaryStoreUrl(AppInfo.getPackageName());
      this.shareReady = true;
    } else {
      url = UpdateManager.getInstance().getShareUrl();
      if (!TextUtils.isEmpty(url)) {
        this.shareReady = true;
      }
    }

    this.shareUrl = url;
  }

  protected void startShare() {
    if (this.shareReady) {
      showSharePopup();
    } else {
      shareApk();
    }
  }

  private void showSharePopup() {
    try {
      // The popup is built on first use and reused; calling again while it is already showing does
      // nothing.
      if (popupWindow == null || !popupWindow.isShowing()) {
        if (popupWindow == null) {
          popupWindow = new DmListPopupWindow(this);
          popupWindow.setIsSelectMode(false);
          ArrayList<PopupWindowItem> items = new ArrayList<PopupWindowItem>(2);
          items.add(new PopupWindowItem(ResourceIds.drawable.vc_share_apk,
              ResourceIds.color.dmlistpopupwindow_icon_color, ResourceIds.string.share_apk));
          items.add(new PopupWindowItem(ResourceIds.drawable.vc_share_link,
              ResourceIds.color.dmlistpopupwindow_icon_color, ResourceIds.string.share_link));
          popupWindow.setContent(ResourceIds.string.share_webshare, items, -1, new PopupWindowItemListener() {
            @Override
            public void onItemClick(int position) {
              // Positions follow the order the items were added: 0 is the APK entry and 1 is the
              // link entry.
              if (position == 0) {
                shareApk();
              } else if (position == 1) {
                copyShareLink();
              }
            }
          });
        }
        popupWindow.showAsDropDown(titleView.getRightImageView(), DensityUtil.dp2px(-176.0F),
            DensityUtil.dp2px(-4.0F));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void copyShareLink() {
    String prefix = getString(ResourceIds.string.share_link_tip);
    // The tip text is prefixed to the URL, and the same message is both copied to the clipboard
    // and offered to other apps as text.
    String msg = prefix.concat(this.shareUrl);
    ClipboardHelper.copy(msg, ResourceIds.string.share_link_copied);
    EmailSender.shareText(msg);
    Analytics.onEvent(getUmengEventIdForShareLink());
  }

  protected abstract String getUmengEventIdForShareLink();

  protected abstract String getUmengEventIdForShareApk();

  private void shareApk() {
    prepareApkFile(new ApkPathCallback() {
      @Override
      public void onPathReady(String apkPath) {
        EmailSender.shareFile(apkPath);
        Analytics.onEvent(getUmengEventIdForShareApk());
      }
    });
  }

  protected void prepareApkFile(ApkPathCallback callback) {
    String apkPath = SettingsManager.getInstance().getApkCopyPath();
    // When the copy already exists, the callback runs synchronously on the calling thread.
    // Otherwise it runs after ApkCopyTask finishes, and a failure to start the task is only
    // printed.
    if (!new File(apkPath).exists()) {
      try {
        new ApkCopyTask(callback).executeOnExecutor(BackgroundExecutor.getInstance().getExecutor());
      } catch (Exception e) {
        e.printStackTrace();
      } catch (Error err) {
        err.printStackTrace();
      }
    } else {
      if (callback != null) {
        callback.onPathReady(apkPath);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.shareUrl = null;
  }

  private static class ApkCopyTask extends WeakFragmentTask<Void, Void, Void> {
    /**
     * Read when the task is constructed, from the same setting prepareApkFile checked.
     */
    private String apkPath = SettingsManager.getInstance().getApkCopyPath();

    private ApkCopyTask(ApkPathCallback callback) {
      super(callback);
    }

    @Override
    protected Void doInBackground(Void... params) {
      // The callback is the task's target; if getTarget returns null the copy is skipped.
      if (getTarget() != null) {
        FileTypeUtils.copyApk(AppInfo.getContext(), this.apkPath);
      }
      return null;
    }

    @Override protected void onResult(Void aVoid) {
      ((ApkPathCallback) getTarget()).onPathReady(apkPath);
    }
  }

  public interface ApkPathCallback {
    void onPathReady(String apkPath);
  }
}
