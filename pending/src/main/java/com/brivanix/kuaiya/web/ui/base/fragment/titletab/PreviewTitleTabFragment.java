/*
 * Shows tab content in a layout with no title tab view: initView leaves titleTabView unset, so
 * this switchTab skips the button selection that the parent's version makes.
 */
package com.brivanix.kuaiya.web.ui.base.fragment.titletab;

import com.brivanix.kuaiya.web.R;

/**
 * 描述：预览图标题及中间tab切换基类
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
    protected void switchTab(int tabIndex) {
        hideCurrentFragment();
        currentFragment = getFragmentForTab(tabIndex);
        showFragment(R.id.layout_root, currentFragment, 1);
    }
}
