package com.brivanix.kuaiya.web.ui.activity.send.media.file;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;

import java.io.File;

/**
 * Folder-browsing send screen: no tip, search or bottom bar, and the title bar's right side shows
 * a menu icon instead of a button.
 */
public abstract class SendBaseFolderFragment extends SendMediaFragment<File> {

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.showRightButton(false);
        mTitleView.setRightImageView(R.drawable.ic_comm_menu);
        mTitleView.showRightImageView(true);
    }

    @Override
    protected void refreshTitleView() {
        // Hide the menu icon while the list is empty and show it otherwise.
        if (mAdapter.isEmpty()) {
            mTitleView.showRightImageView(false);
        } else {
            mTitleView.showRightImageView(true);
        }
    }

    @Override
    protected boolean showTipLayout() {
        return false;
    }

    @Override
    protected boolean showSearchView() {
        return false;
    }

    @Override
    protected boolean showBottomView() {
        return false;
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), mSendPos);
        adapter.setCacheManager(getCacheManager());
        // The adapter starts outside edit mode.
        adapter.setIsEditMode(false);
        return adapter;
    }
}
