package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

public class ZipFragment extends ZipBaseFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mTitleTabView.setLeftButtonSelected(true);
        mTitleTabView.setRightButtonSelected(false);
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setLeftButtonSelected(true);
    }

    /**
     * Search is cancelled before switching to the unzip tab.
     */
    @Override
    public void onRightTab() {
        cancelSearch();
        super.onRightTab();
    }

    @Override
    protected void onUnzipSuccess() {
        // After a successful unzip here, the view jumps to the unzip tab.
        mListener.switchToUnzip(true);
    }

}
