/*
 * All-images tab page: it adds its own empty-state description after the parent's and keeps the
 * left tab button selected on setup and whenever the page is shown.
 */
package com.brivanix.kuaiya.web.ui.send.media.image;

public class SendImageAllFragment extends BaseCameraAllFragment {
    @Override
    protected void showEmptyTip() {
        super.showEmptyTip();
        this.emptyView.setDesc(String.format(getString(2131559169), getString(2131558568)));
    }

    @Override
    public void initTitleTabView() {
        super.initTitleTabView();
        this.titleTabView.selectLeftButton();
    }

    @Override
    public void onVisibilityChanged(boolean isSelected) {
        super.onVisibilityChanged(isSelected);
        this.titleTabView.selectLeftButton();
    }
}
