/*
 * Lists big files for sending by reusing the base file-list fragment. Rows come either from the
 * adapter's current contents, when a re-sort was requested, or from the recorded media list.
 * Either way they pass through searchAndSortDataList before display.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.big;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;

import java.io.File;
import java.util.ArrayList;

public class SendBigFragment extends SendFileFragment {

    @Override
    protected int getSendPosForSend() {
        return 8;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.send_big_file);
    }

    @Override
    protected int getListFooterType() {
        return 10;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.send_big_file);
    }

    @Override
    protected void initEmptyView() {
        initEmptyView(R.drawable.vc_file_all, String.format(getString(R.string.comm_no_item), getString(R.string.send_big_file)), String.format(getString(R.string.send_empty_desc), getString(R.string.send_big_file)));
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> data = new ArrayList<File>();
        // A requested sort re-sorts the rows already shown instead of reloading them. Clearing the
        // flag sends the next load back to the recorded list.
        if (mIsDoSort) {
            data = new ArrayList<File>(mAdapter.getData());
            mIsDoSort = false;
        } else {
            // With no recorded list and no pending sort, an empty list goes on to
            // searchAndSortDataList.
            if (mHasRecordMediaList) {
                data = getRecordMediaList();
            }
        }
        return searchAndSortDataList(data);
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        // Any inbox change, whatever its path, triggers a refresh here.
        return true;
    }
}
