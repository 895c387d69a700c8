/*
 * On the zip tab, the left tab is selected at set-up and on each hidden change, and search is
 * cleared before moving to the unzip tab. A finished unzip switches to the unzip view through the
 * listener.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

public class ZipFragment extends ZipBaseFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        titleTabView.selectLeftButton();
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.selectLeftButton();
    }

    @Override
    public void onRightTab() {
        clearSearch();
        super.onRightTab();
    }

    @Override
    protected void openUnzippedFolder(String path) {
        mListener.switchToUnzip(true);
    }

}
