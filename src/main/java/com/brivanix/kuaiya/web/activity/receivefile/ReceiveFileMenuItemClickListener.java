package com.brivanix.kuaiya.web.activity.receivefile;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.ShareHelper;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;

import java.io.File;

import app.file.util.FileUtils;

/**
 * A tap on a row's swipe menu: share the file, or ask before deleting it.
 */
class ReceiveFileMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final ReceiveFileDetailActivity activity;

    ReceiveFileMenuItemClickListener(ReceiveFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        File file = this.activity.mAdapter.getItem(position);
        if (index == 0) {
            ShareHelper.shareFile(FileUtils.getMimeType(file), file);
            this.activity.umengEvent("receivedetail_singleshare");
        }
        else {
            DialogHelper.showDialog(this.activity, R.string.receivefile_delete_dialog_message, R.string.comm_sure,
                    new SingleFileDeleteListener(this, file), R.string.comm_cancel, new SingleFileCancelListener(this));
            this.activity.umengEvent("receivedetail_singledelete");
        }
        return false;
    }
}
