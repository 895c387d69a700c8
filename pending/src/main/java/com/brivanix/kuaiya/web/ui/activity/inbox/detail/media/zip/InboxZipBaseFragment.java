/*
 * Base page for the two zip inbox tabs. It turns on the title tab bar, labels its left and right
 * buttons, passes tab clicks to the parent fragment, hides the plain title and hides the soft
 * keyboard whenever the page is hidden.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.InboxMediaFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class InboxZipBaseFragment extends InboxMediaFragment {


    @Override protected boolean useTitleTabView() {return true;}

    @Override protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setLeftButtonText(R.string.comm_zip);
        mTitleTabView.setRightButtonText(R.string.comm_unzipped);
        // The parent fragment must implement TitleTabViewListener, or this cast throws
        // ClassCastException.
        mTitleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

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
        // Repeated on every resume so the title's left button is laid out against the tab view.
        mTitleView.tuningLeftButtonLayoutWithTabView(mTitleTabView);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.showTitle(false);
    }
}
