package com.brivanix.kuaiya.web.ui.send.media.image;

public class SendImageAllFragment extends BaseCameraAllFragment {
    @Override
    protected void initHeader() {
        super.initHeader();
        this.descView.setDesc(String.format(getString(2131559169), getString(2131558568)));
    }

    @Override
    public void initTitleTab() {
        super.initTitleTab();
        this.titleTab.selectLeftButton();
    }

    @Override
    public void onPageSelected(boolean isSelected) {
        super.onPageSelected(isSelected);
        this.titleTab.selectLeftButton();
    }
}
