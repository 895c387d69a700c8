/*
 * Base for the zip and unzip tabs. It shows a title tab with zip on the left and unzip on the
 * right. Tab clicks are passed to mListener, which is used without a null check, so
 * setOnSwitchZipListener must be called before either tab is clicked. The title's left button
 * leaves the activity through ActivityHelper.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.share.ActivityHelper;
import com.brivanix.kuaiya.web.ui.activity.comm.SwitchZipListener;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.InboxMediaFragment;

public class ZipBaseFragment extends InboxMediaFragment {

    protected SwitchZipListener mListener;

    public void setOnSwitchZipListener(SwitchZipListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean isTitleTabEnabled() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setTitle("");
    }

    @Override
    public void onLeftClick() {
        ActivityHelper.goBack(getActivity());
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.setLeftButtonText(R.string.comm_zip);
        titleTabView.setRightButtonText(R.string.inbox_detail_unzip);
    }

    @Override
    public void onRightTab() {
        mListener.switchToUnzip(false);
    }

    @Override
    public void onLeftTab() {
        mListener.switchToZip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab view is attached to the title again on every resume.
        titleView.attachLeftTab(titleTabView);
    }
}
