/*
 * Shows the home link screen. After the base view setup, it places one ad fragment into the
 * layout_fragments container and puts a privacy icon on the title's left side that opens the
 * privacy page when tapped.
 */
package com.brivanix.kuaiya.web.ui.activity.link.homelink;

import android.support.v4.app.Fragment;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.link.ad.LinkAdFragment;
import com.brivanix.kuaiya.web.ui.activity.link.base.BaseLinkFragment;

public class HomeLinkFragment extends BaseLinkFragment {
    private final String fragmentTag = "fragment_tag_linkad";
    private LinkAdFragment linkAdFragment;

    @Override
    public void initView() {
        super.initView();

        ensureInnerFragment();
        showFragment(R.id.layout_fragments, linkAdFragment, 1, fragmentTag);
    }

    /**
     * Reuses a fragment already registered under fragmentTag when the manager has one, and creates
     * a new one only otherwise. After the first call the field is kept and the lookup is skipped.
     */
    private void ensureInnerFragment() {
        if (linkAdFragment == null) {
            Fragment f = mFragmentManager.findFragmentByTag(fragmentTag);
            if (f != null) {
                linkAdFragment = (LinkAdFragment) f;
            } else {
                linkAdFragment = new LinkAdFragment();
            }
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();

        titleView.setLeftImageView(R.drawable.ic_titleview_privacy);
        titleView.showLeftimageView(true);
    }

    @Override
    public void onLeft() {
        openPrivacy();
    }

}
