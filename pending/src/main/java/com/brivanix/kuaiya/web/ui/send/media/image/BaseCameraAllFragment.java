package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

/**
 * Shared by the All and Camera tabs. The parent fragment must implement TitleTabViewListener or
 * the cast throws.
 */
public class BaseCameraAllFragment extends SendImageGridFragment {
    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        this.titleTab.setWidthPx((int) getResources().getDimension(2131099831));
        this.titleTab.setLeftButtonText(2131558478);
        this.titleTab.setMiddleButtonText(2131558508);
        this.titleTab.setRightButtonText(2131558560);
        this.titleTab.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected String getTitleLeft() {
        // The left title text depends on pick mode.
        if (!this.pickMode) {
            return getString(2131558654);
        }
        return getString(2131558503);
    }

    @Override
    protected boolean showsTitle() {
        return !this.pickMode;
    }

    @Override
    protected boolean isSelectModeEnabled() {
        return true;
    }

    @Override
    protected int getSendPosForSend() {
        return 1;
    }
}
