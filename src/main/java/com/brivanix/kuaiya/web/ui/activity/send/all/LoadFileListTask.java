package com.brivanix.kuaiya.web.ui.activity.send.all;

import android.view.View;

import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;

import java.io.File;
import java.util.ArrayList;

import app.file.util.FileUtils;

/**
 * Lists the current folder off the main thread, sorted by name. The loading text shows while it
 * runs; then the files fill the list, at the scroll position saved for this depth if there is one.
 */
final class LoadFileListTask extends WeakAsyncTask<SendAllActivity, Void, Void, ArrayList<File>> {
    private final File folder;

    LoadFileListTask(SendAllActivity activity) {
        super(activity);
        folder = activity.mCurrentFolder;
        activity.mLoadingTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<File> doInBackground(Void... params) {
        return FileUtils.sortFiles(FileUtils.listFilesAsList(folder, 0), 0);
    }

    @Override
    protected void onResult(ArrayList<File> files) {
        SendAllActivity activity = getTarget();
        // A list of a folder that was left while it loaded is dropped.
        if (activity.destroyed || folder != activity.mCurrentFolder) {
            return;
        }
        activity.mLoadingTextView.setVisibility(View.GONE);
        activity.mAdapter.setData(files);
        activity.refreshUI();
        int depth = activity.mPathDeep;
        if (activity.mSelectionArray.indexOfKey(depth) >= 0) {
            activity.mListView.setSelectionFromTop(activity.mSelectionArray.get(depth), activity.mTopArray.get(depth));
            activity.mSelectionArray.delete(depth);
            activity.mTopArray.delete(depth);
        }
    }
}
