/*
 * Sets up a link page with an empty title and a privacy icon on the right that opens the privacy
 * page when tapped. The icon's right margin changes with the connection state.
 */
package com.brivanix.kuaiya.web.ui.activity.link.base;

import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.link.BaseLinkFragment;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;

public class PrivacyLinkFragment extends BaseLinkFragment
{
    @Override
    protected void setupTitleView()
    {
        super.setupTitleView();
        titleView.setTitle("");
        titleView.setRightInnerImageView(R.drawable.ic_titleview_privacy);
        titleView.getRightInnerImageView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightInnerClick()
    {
        openPrivacyPage();
    }

    @Override
    protected void onConnectionChanged(boolean connected)
    {
        // The margin is 8dp when connected and 70dp when not. The params are changed in place and
        // then set back on the view so the new margin is applied in the next layout.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)titleView.getRightInnerImageView().getLayoutParams();
        lp.setMargins(0, 0, connected ? ScreenUtil.dpToPx(8.0F) : ScreenUtil.dpToPx(70.0F), 0);
        titleView.getRightInnerImageView().setLayoutParams(lp);
    }
}
