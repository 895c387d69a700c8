package com.brivanix.kuaiya.web.recapp;

import android.net.Uri;

/**
 * Download state of the MiniShareRecApp. One listener at a time hears about it; downloads that
 * start are reported to it when accept takes their url. This build has no download source for
 * it, so no download starts and the listener is not called.
 */
public class MiniShareManager {

    public interface MiniShareDownloadListener {
        boolean accept(Uri url);

        void onDownloadStatus(boolean isDownloading);
    }

    private static MiniShareManager instance;

    private MiniShareDownloadListener listener;

    public static synchronized MiniShareManager getInstance() {
        if (instance == null) {
            instance = new MiniShareManager();
        }
        return instance;
    }

    /**
     * Called when the app was installed or removed; the record of a running download is dropped.
     */
    public synchronized void refresh() {
        if (listener != null) {
            listener.onDownloadStatus(false);
        }
    }

    public synchronized void addDownloadListener(MiniShareDownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void removeDownloadListener() {
        listener = null;
    }
}
