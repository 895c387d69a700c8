/*
 * Hosts the zip inbox tabs: zip on the left, unzipped on the right, and no middle tab. parseIntent
 * reads a flag from the launching activity's intent, and initData then opens straight on the
 * unzipped tab. Without the flag, initData defers to the parent class.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.PreviewTitleTabFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class InboxZipTabFragment extends PreviewTitleTabFragment {

    private boolean gotoUnzip;

    @Override protected BaseFragment createLeftFragment() {
        return new InboxZipFragment();
    }

    @Override protected BaseFragment createMiddleFragment() {
        return null;
    }

    @Override protected BaseFragment createRightFragment() {
        return new InboxUnZipFragment();
    }

    @SuppressWarnings("ConstantConditions")
    @Override public void parseIntent() {
        // The flag defaults to false when the extra is absent, so the normal start path is kept.
        gotoUnzip = getActivity().getIntent().getBooleanExtra("intent_data_goto_unzip", false);
    }

    @Override public void initData() {
        if (gotoUnzip) {
            onRightTab();
        } else {
            super.initData();
        }
    }

    /**
     * Called by InboxZipFragment after an unzip. It switches to the right tab, marks the unzip as
     * successful, refreshes the tab and flags its preview for refresh. rightFragment must be the
     * InboxUnZipFragment returned by createRightFragment for these casts to hold.
     */
    public void onUnzipFinished() {
        onRightTab();
        ((InboxUnZipFragment) rightFragment).mIsUnzipSuccess = true;
        rightFragment.refresh();
        ((InboxUnZipFragment) rightFragment).setNeedRefreshPreview(true);
    }
}
