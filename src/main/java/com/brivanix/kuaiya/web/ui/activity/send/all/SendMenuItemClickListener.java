package com.brivanix.kuaiya.web.ui.activity.send.all;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;

import java.io.File;

import app.file.util.FileUtils;

/**
 * A tap on a row's swipe menu. Open enters a folder, previews an image, unzips a zip or jar into
 * the current folder and opens any other file in the app the system picks; send sends the row.
 */
final class SendMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    private final SendAllActivity activity;

    SendMenuItemClickListener(SendAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        File file = (File) activity.mAdapter.getItem(position);
        if (index == 0) {
            if (file.isDirectory()) {
                activity.gotoNextLevel(file);
            } else if (FileUtils.isImageFile(file)) {
                activity.previewImage(file);
            } else if (FileUtils.isZipJarFile(file)) {
                activity.unzipFile(file);
            } else {
                ClipboardUtils.open(file);
            }
        } else {
            SendFileManager.getInstance().sendFile(file, 0);
        }
        return false;
    }
}
