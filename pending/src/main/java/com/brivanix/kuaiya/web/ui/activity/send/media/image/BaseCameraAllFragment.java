/*
 * Shared title setup for the "all" and "camera" image grid tabs. In pick mode the left title reads
 * back and shows no icon; otherwise it reads send and shows the icon. The three-tab title bar is
 * sized for three tabs and labelled all, camera and gallery, and its tab events go to the parent
 * fragment. Subclasses call super and then select their own tab.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.image;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class BaseCameraAllFragment extends SendImageGridFragment {

    @Override
    protected int getSendPosForSend() {
        return 1;
    }

    @Override
    protected String getTitleLeft() {
        return mIsPickImage ? getString(R.string.comm_back) : getString(R.string.comm_send);
    }

    @Override
    protected boolean showTitleLeftIcon() {
        return !mIsPickImage;
    }

    @Override
    protected boolean useTitleTabView() {
        return true;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setWidthPx((int) getResources().getDimension(
                R.dimen.titletabview_width_3_tabs));
        mTitleTabView.setLeftButtonText(R.string.comm_all);
        mTitleTabView.setMiddleButtonText(R.string.comm_camera);
        mTitleTabView.setRightButtonText(R.string.sendimage_gallery);
        // The parent fragment must implement TitleTabViewListener, or this cast throws
        // ClassCastException. A null parent casts to null and leaves no listener set.
        mTitleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }
}
