/*
 * Left (zip) tab. It keeps the left tab button selected whenever it is set up or its visibility
 * changes, and after a successful unzip it asks the parent to switch tabs.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

public class InboxZipFragment extends InboxZipBaseFragment {

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // mTitleTabView may still be null here, so selection is skipped until it exists.
        if (mTitleTabView != null) {
            mTitleTabView.selectLeftButton();
        }
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.selectLeftButton();
    }

    /**
     * The parent must be an InboxZipTabFragment, or this cast fails.
     */
    @Override
    protected void onUnzipSuccess() {
        ((InboxZipTabFragment) getParentFragment()).onUnzipFinished();
    }
}
