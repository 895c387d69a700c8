/*
 * Shared base for the All and Camera image pages: sets up the three-button title tab, hands its
 * events to the parent fragment, and shows the title only outside pick mode.
 */
package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class BaseCameraAllFragment extends SendImageGridFragment {
    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        this.titleTabView.setWidthPx((int) getResources().getDimension(2131099831));
        this.titleTabView.setLeftButtonText(2131558478);
        this.titleTabView.setMiddleButtonText(2131558508);
        this.titleTabView.setRightButtonText(2131558560);
        // The parent fragment must implement TitleTabViewListener, or this cast throws
        // ClassCastException.
        this.titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected String getTitleLeft() {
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
    protected boolean isTitleTabEnabled() {
        return true;
    }

    @Override
    protected int getSendPosForSend() {
        return 1;
    }
}
