/*
 * Hosts up to three child fragments in layout_root and switches between them from a title tab
 * view. Left, middle and right tab callbacks map to indexes 0, 1 and 2 through selectTab.
 * selectTab hides the current child, marks the button, and then fetches or creates the target and
 * shows it. initView must run before initData, because the first selectTab uses tabView. Back
 * presses are forwarded to the current child.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.web.ui.view.titletabview.TitleTabViewListener;

/**
 * 包含左右分页容器
 */
public abstract class TitleTabFragment extends BaseFragment implements BackPressHandler, TitleTabViewListener {

    protected BaseFragment leftFragment;

    protected BaseFragment middleFragment;

    protected BaseFragment rightFragment;

    protected BaseFragment currentFragment;

    protected TitleTabView tabView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper_titletabview;
    }

    @Override
    public void initView() {
        initTitleTabView();
    }

    @Override
    protected void initTitleTabView() {
        tabView = (TitleTabView) getView().findViewById(R.id.titletabview);
        tabView.setOnTitleTabViewListener(this);
    }

    public TitleTabView getTitleTabView() {
        return tabView;
    }

    @Override
    public void initData() {

        // Shows the left tab first, so a child is visible as soon as data is initialised.
        onLeftTab();
    }

    @Override
    public void onLeftTab() {
        selectTab(0);
    }

    @Override
    public void onMiddleTab() {
        selectTab(1);
    }

    @Override
    public void onRightTab() {
        selectTab(2);
    }

    protected void selectTab(int index) {
        // On the first call currentFragment is still null, because no child has been chosen yet.
        hideCurrentFragment();
        tabView.selectButton(index);
        currentFragment = getTabFragment(index);
        showFragment(R.id.layout_root, currentFragment, 1);

    }

    protected void hideCurrentFragment() {
        hideFragment(currentFragment, 3);
    }

    /**
     * Indexes other than 0, 1 and 2 return null.
     */
    protected BaseFragment getTabFragment(int index) {
        BaseFragment baseFragment = null;

        if (index == 0) {
            // Each child is created once and cached. Switching back to a tab reuses the same
            // instance and its state.
            if (leftFragment == null) {
                leftFragment = createLeftFragment();
            }
            baseFragment = leftFragment;
        } else if (index == 1) {
            if (middleFragment == null) {
                middleFragment = createMiddleFragment();
            }
            baseFragment = middleFragment;
        } else if (index == 2) {
            if (rightFragment == null) {
                rightFragment = createRightFragment();
            }
            baseFragment = rightFragment;
        }

        return baseFragment;
    }

    @Override
    public boolean onBackPressed() {
        // instanceof is false for null, so a missing child or one without back handling returns
        // false. The caller then handles the back press itself.
        if (currentFragment instanceof BackPressHandler) {
            return currentFragment != null && ((BackPressHandler) currentFragment).onBackPressed();
        }
        return false;
    }

    protected abstract BaseFragment createLeftFragment();

    protected abstract BaseFragment createMiddleFragment();

    protected abstract BaseFragment createRightFragment();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cached children are cleared, so a later getTabFragment call would create new instances.
        leftFragment = null;
        middleFragment = null;
        rightFragment = null;
    }

}
