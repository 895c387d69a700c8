package com.brivanix.kuaiya.web.ui.activity.link.base;

import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

/**
 * Link fragment variant whose title bar also carries a privacy icon beside the network-switch
 * image, with the title text blanked.
 */
public class BaseCreateLinkFragment extends BaseLinkFragment {

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setTitle("");
        titleView.setRightInnerImageView(R.drawable.ic_titleview_privacy);
        titleView.showRightInnerImageView(true);

        // With a link already present, the right image is hidden at once, so the privacy icon
        // takes the near-edge position from the start.
        if (LinkManager.getInstance().isLinkCreated()) {
            titleView.animOutRightImageView();
            setRightImageMargin(true);
        }
    }

    @Override
    public void onRightInner() {
        openPrivacy();
    }

    @Override
    protected void onSwitchStateChanged(boolean isShowing) {
        setRightImageMargin(isShowing);
    }

    /**
     * The inner icon sits 70dp from the right to clear the right image, and 8dp once a created
     * link has hidden that image.
     */
    private void setRightImageMargin(boolean isShowing) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView
                .getRightInnerImageView().getLayoutParams();
        layoutParams.setMargins(0, 0, isShowing ? ScreenUtil.dpToPx(8.0F) : ScreenUtil.dpToPx(70.0F),
                0);
        titleView.getRightInnerImageView().setLayoutParams(layoutParams);
    }

}
