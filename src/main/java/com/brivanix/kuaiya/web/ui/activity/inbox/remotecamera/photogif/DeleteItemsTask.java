package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.photogif;

import app.file.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the files a PhotoGifAdapter took off its list, on the thread pool: each leaves the
 * adapter's cache, then the disk.
 */
final class DeleteItemsTask implements Runnable {

    private final PhotoGifAdapter mAdapter;
    private final ArrayList<File> mFiles;

    DeleteItemsTask(PhotoGifAdapter adapter, ArrayList<File> files) {
        mAdapter = adapter;
        mFiles = files;
    }

    @Override
    public void run() {
        for (File file : mFiles) {
            mAdapter.getCacheManager().remove(file);
            FileUtils.deleteFile(file, true);
        }
    }
}
