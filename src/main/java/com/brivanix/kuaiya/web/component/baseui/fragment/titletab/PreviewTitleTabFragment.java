/*
 * Tab container variant with a wrapper layout: initView does nothing, so initTitleTabView is never
 * called here, and selectTab swaps child fragments without highlighting a tab button.
 */
package com.brivanix.kuaiya.web.component.baseui.fragment.titletab;

import com.brivanix.kuaiya.web.R;

public abstract class PreviewTitleTabFragment extends TitleTabFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wrapper;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void selectTab(int tabIndex) {
        hideCurrentFragment();

        currentFragment = getTabFragment(tabIndex);

        showChildFragment(R.id.layout_root, currentFragment, 2, tabTags[tabIndex]);
    }
}
