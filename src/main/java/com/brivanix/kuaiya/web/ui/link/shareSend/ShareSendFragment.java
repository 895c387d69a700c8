/*
 * Customises the share-and-send title bar. The left text closes the activity, the right image
 * opens the privacy page and the inner right image opens network settings. When a link is already
 * up, the right image fades out and the inner image's end margin shrinks from 70dp to 8dp.
 * onConnectionChanged applies the same margin rule on each change.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.layout.RtlUtils;
import lib.common.base.core.logic.drawable.DrawableLoader;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class ShareSendFragment extends BaseShareSendFragment implements FragmentCallback {
    @Override
    protected void setupTitleView() {
        super.setupTitleView();
        titleView.setLeftButtonText(2131558557);
        titleView.setLeftPaddingForArrow(false);
        titleView.setRightImageView(DrawableLoader.getTintedDrawable(2131165640, 2131034519));
        titleView.setRightInnerImageView(DrawableLoader.getTintedDrawable(2131165655, 2131034519));

        if (LinkManager.getInstance().isLinked()) {
            titleView.fadeOutRightImage();
            updateRightInnerMargin(true);
        }
    }

    @Override
    public void onLeftClick() {
        finishActivity();
    }

    @Override
    public void onRightClick() {
        openPrivacyPage();
    }

    @Override
    public void onRightInnerClick() {
        openNetworkSettings();
    }

    @Override
    protected void onConnectionChanged(boolean connected) {
        updateRightInnerMargin(connected);
    }

    private void updateRightInnerMargin(boolean connected) {
        // The layout params are cast to ConstraintLayout's, so this view must sit directly in a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getRightInnerImageView().getLayoutParams();
        int margin = ScreenUtil.dpToPx(connected ? 8 : 70);
        layoutParams.setMargins(0, 0, margin, 0);
        // setMargins sets the right margin. In RTL the margin moves to the end side, for example
        // 8dp end and 0 start when connected.
        if (RtlUtils.isRtl()) {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(margin);
        }
        titleView.getRightInnerImageView().setLayoutParams(layoutParams);
    }

}
