/*
 * Reuses TitleTabFragment's lazy left, middle and right fragment switching inside a plain wrapper
 * layout. Because initView is empty, tabView is never looked up, so selectTab here skips marking a
 * tab button.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import com.brivanix.kuaiya.web.R;

/**
 * 包含预览功能的分页容器
 */
public abstract class PreviewTitleTabFragment extends TitleTabFragment {

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void selectTab(int index) {
        // The old child is hidden before currentFragment is reassigned. Otherwise both children
        // would stay shown in layout_root.
        hideCurrentFragment();
        currentFragment = getTabFragment(index);
        showFragment(R.id.layout_root, currentFragment, 1);
    }
}
