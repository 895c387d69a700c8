/*
 * Sets up a link fragment's title bar with an empty title and a privacy icon in the inner right
 * slot that opens the privacy page. The icon's right margin follows the connection state.
 */
package com.brivanix.kuaiya.web.ui.activity.link.base;

import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.link.BaseLinkFragment;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class BaseCreateLinkFragment extends BaseLinkFragment {

    @Override
    protected void setupTitleView() {
        super.setupTitleView();
        titleView.setTitle("");
        titleView.setRightInnerImageView(R.drawable.ic_titleview_privacy);
        titleView.getRightInnerImageView().setVisibility(View.VISIBLE);

        // When already linked, the right image fades out and the icon's margin shrinks at once
        // instead of waiting for onConnectionChanged.
        if (LinkManager.getInstance().isLinked()) {
            titleView.fadeOutRightImage();
            setRightImageMargin(true);
        }
    }

    @Override
    public void onRightInnerClick() {
        openPrivacyPage();
    }

    @Override
    protected void onConnectionChanged(boolean connected) {
        setRightImageMargin(connected);
    }

    private void setRightImageMargin(boolean connected) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView
                .getRightInnerImageView().getLayoutParams();
        // The right margin is 8dp when connected and 70dp otherwise, converted to pixels; the
        // other three sides are zero.
        layoutParams.setMargins(0, 0, connected ? ScreenUtil.dpToPx(8.0F) : ScreenUtil.dpToPx(70.0F),
                0);
        titleView.getRightInnerImageView().setLayoutParams(layoutParams);
    }

}
