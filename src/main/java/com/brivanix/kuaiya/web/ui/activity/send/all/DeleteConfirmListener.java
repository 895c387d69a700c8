package com.brivanix.kuaiya.web.ui.activity.send.all;

import android.view.View;

import java.io.File;

import app.file.util.FileUtils;

/**
 * The confirm button of the delete dialog: deletes the selected files and folders and takes their
 * rows out of the list.
 */
final class DeleteConfirmListener implements View.OnClickListener {
    private final SendAllActivity activity;

    DeleteConfirmListener(SendAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (File file : activity.mAdapter.getSelectItems()) {
            FileUtils.deleteFile(file, true);
        }
        activity.mAdapter.deleteSelectItems();
        activity.refreshUI();
    }
}
