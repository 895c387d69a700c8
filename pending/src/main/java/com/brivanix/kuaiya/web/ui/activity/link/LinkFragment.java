/*
 * Concrete link page built on BaseLinkFragment. It shows an exit button that calls back into the
 * hosting activity, plus a title with a privacy icon on the left and a router icon on the right.
 * The left tap opens the privacy screen and the right tap opens network selection. The router icon
 * is hidden while linked, both at setup and on later link changes.
 */
package com.brivanix.kuaiya.web.ui.activity.link;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkStateHelper;

public class LinkFragment extends BaseLinkFragment {

    @Override
    public void initView() {
        super.initView();
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when the host activity does not implement OnExitListener.
                if (getActivity() instanceof OnExitListener) {
                    ((OnExitListener) getActivity()).onExit();
                }
            }
        });
    }

    public interface OnExitListener {
        void onExit();
    }
    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setTitle(R.string.comm_link);
        titleView.setLeftImageView(IconUtils.getTinted(R.drawable.vc_titleview_privacy, R.color.titleview_icon_grey));
        titleView.setRightImageView(R.drawable.ic_titleview_router);
        // The icon is hidden at setup when already linked, because the link listener only reacts
        // to later changes.
        if(LinkStateHelper.getInstance().isLinked()) {
            titleView.animOutRightImageView();
        }
    }

    @Override
    public void onLeft() {
        openPrivacy();
    }

    @Override
    public void onRight() {
        openSelectNetwork();
    }

    @Override
    protected void onLinkStateChanged(boolean mConnected) {
        // Applies the same icon state as the base link listener, sliding the router icon out when
        // connected and in when not.
        super.onLinkStateChanged(mConnected);
        if(mConnected) {
            titleView.animOutRightImageView();
        } else {
            titleView.animInRightImageView();
        }
    }

}
