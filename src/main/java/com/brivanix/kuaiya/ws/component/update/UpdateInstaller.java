package com.brivanix.kuaiya.ws.component.update;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;

import lib.common.support.module.feature.share.ShareLinks;

/**
 * Gets other apps onto the phone: through the app store, or by downloading their APK with the
 * system download manager.
 */
public class UpdateInstaller {

    private static UpdateInstaller instance;

    public static synchronized UpdateInstaller getInstance() {
        if (instance == null) {
            instance = new UpdateInstaller();
        }
        return instance;
    }

    /**
     * Opens the app's store page in the store app, or in the browser when no store app is there.
     */
    public static void openGooglePlay(String packageName) {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareLinks.secondaryLink(packageName)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareLinks.primaryLink(packageName)));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Queues the APK at info.downloadUrl with the system download manager; the notification shows
     * titleRes and desc. Returns false when there is nothing to download or it could not be queued.
     */
    public boolean startDownload(UpdateInfo info, int titleRes, String desc) {
        if (info == null || TextUtils.isEmpty(info.downloadUrl)) {
            return false;
        }
        try {
            Context context = AppContextHolder.getContext();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                return false;
            }
            String name = info.packageName + ".apk";
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.downloadUrl));
            request.setMimeType("application/vnd.android.package-archive");
            request.setTitle(context.getString(titleRes));
            request.setDescription(desc);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
