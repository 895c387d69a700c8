package com.brivanix.kuaiya.web.ui.activity.send.all;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * The image preview of the send-all list: it pages through the list's images, and selecting one
 * there selects its row. Closing it goes back to the list.
 */
final class SendPreviewListener implements PreviewCallback {
    private final SendAllActivity activity;

    SendPreviewListener(SendAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public ArrayList<File> getPreviewList() {
        return activity.mAdapter.getImageList();
    }

    @Override
    public void onFileChanged(File file) {
        if (activity.mCurrentFolder != null && !(activity.mHasPathList && activity.mPathDeep == 0)) {
            activity.showFileList(activity.mCurrentFolder);
        }
    }

    @Override
    public boolean isSelected(int position, File file) {
        return activity.mAdapter.hasSelected(file);
    }

    @Override
    public int getSelectIndex(int position, File item) {
        return activity.mAdapter.getSelectItems().indexOf(item);
    }

    @Override
    public void onSelectChanged(boolean selected, int currentPosition, File item) {
        activity.mAdapter.switchItem(item);
    }

    @Override
    public void onClose() {
        activity.onBackPressed();
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_back;
    }

    @Override
    public int getSelectNum() {
        return activity.mAdapter.getSelectNum();
    }
}
