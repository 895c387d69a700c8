/*
 * Sets up a file-sending list screen. A menu icon replaces the right title button, and the tip
 * layout, search view and bottom bar are turned off. Items come from a SendListAdapter that starts
 * outside edit mode.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.all.SendListAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.BaseSendMediaFragment;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;

import java.io.File;

public abstract class SendBaseFolderFragment extends BaseSendMediaFragment<File> {

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setRightButtonVisible(false);
        mTitleView.setRightImageView(R.drawable.ic_comm_menu);
        mTitleView.setRightImageVisible(true);
    }

    @Override
    protected void refreshTitleView() {
        // The menu icon is shown only while the list has items; mAdapter must already exist when
        // this runs.
        if (mAdapter.isEmpty()) {
            mTitleView.setRightImageVisible(false);
        } else {
            mTitleView.setRightImageVisible(true);
        }
    }

    @Override
    protected boolean useTipLayout() {
        return false;
    }

    @Override
    protected boolean useSearchView() {
        return false;
    }

    @Override
    protected boolean useBottomView() {
        return false;
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        SendListAdapter adapter = new SendListAdapter(getActivity());
        // Edit mode is off from the start, so the list opens without entering multi-select
        // editing.
        adapter.setIsEditMode(false);
        return adapter;
    }
}
