/*
 * Base for the zip and unzip tabs. It hides the soft keyboard when the tab is hidden, lines up the
 * title buttons with the tab view on resume, and labels both tabs.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.zip;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class SendZipBaseFragment extends SendFileFragment {
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideSoftKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleView.tuningLeftButtonLayoutWithTabView(mTitleTabView);
        mTitleView.tuningRightButtonWithTabView(mTitleTabView);
    }

    @Override
    protected boolean useTitleTabView() {
        return true;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setLeftButtonText(R.string.comm_zip);
        mTitleTabView.setRightButtonText(R.string.comm_unzipped);
        // The parent fragment must implement TitleTabViewListener, or this cast throws.
        mTitleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }
}
