package com.brivanix.kuaiya.ws.component.update;

import android.app.DownloadManager;
import android.content.Intent;

import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;

/**
 * Ends UpdateManager's download when the system reports it finished (or failed), so a later
 * update can be downloaded again.
 */
class UpdateAppChangeListener implements AppChangeListener {
    private final UpdateManager manager;

    UpdateAppChangeListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Intent intent, String action) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) || manager.downloadId == -1L) {
            return;
        }
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == manager.downloadId) {
            UpdateManager.clearDownloading(manager);
            UpdateManager.clearDownloadId(manager);
        }
    }
}
