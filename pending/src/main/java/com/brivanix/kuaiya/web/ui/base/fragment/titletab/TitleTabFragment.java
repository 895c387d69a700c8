/*
 * Swaps among three lazily built child fragments inside R.id.layout_root as a title tab view
 * reports left, middle or right taps. initView makes this fragment the view's listener, and
 * initData then opens the left tab. Each switch hides the current child, marks the button, and
 * shows the cached or newly created child, which becomes currentFragment. Back presses go to that
 * child when it handles them.
 */
package com.brivanix.kuaiya.web.ui.base.fragment.titletab;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;
import com.brivanix.kuaiya.web.ui.base.fragment.BackPressHandler;
import com.brivanix.kuaiya.web.ui.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.web.ui.view.titletabview.TitleTabViewListener;

/**
 * 描述：带标题及中间tab切换基类
 */

public abstract class TitleTabFragment extends BaseFragment implements BackPressHandler, TitleTabViewListener {
    protected TitleTabView titleTabView;
    /**
     * Each tab child is built on first use and kept until onDestroy; currentFragment is whichever
     * child was shown last.
     */
    protected BaseFragment leftFragment, middleFragment, rightFragment, currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper_titletabview;
    }

    @Override
    public void initView() {
        initTitleTabView();
    }

    /**
     * titletabview初始化
     */
    @Override
    protected void initTitleTabView() {
        // Needs the inflated view, so this must run after onCreateView; the listener set here is
        // what routes taps to onLeftTab, onMiddleTab and onRightTab.
        titleTabView = (TitleTabView) getView().findViewById(R.id.titletabview);
        titleTabView.setOnTitleTabViewListener(this);
    }

    public TitleTabView getTitleTabView() {
        return titleTabView;
    }

    @Override
    public void initData() {
        onLeftTab();
    }

    @Override
    public void onLeftTab() {
        switchTab(0);
    }

    @Override
    public void onMiddleTab() {
        switchTab(1);
    }

    @Override
    public void onRightTab() {
        switchTab(2);
    }

    /**
     * 切换tab
     *
     * @param tabIndex left:0  middle:1 right:2
     */
    protected void switchTab(int tabIndex) {
        // The outgoing child is hidden before currentFragment is replaced; on the first switch
        // currentFragment is still null.
        hideCurrentFragment();
        titleTabView.selectButton(tabIndex);
        currentFragment = getFragmentForTab(tabIndex);
        showFragment(R.id.layout_root, currentFragment, 1);
    }

    /**
     * 隐藏当前fragment
     */
    protected void hideCurrentFragment() {
        hideFragment(currentFragment, 3);
    }

    /**
     * 根据tab标识获取fragment
     */
    protected BaseFragment getFragmentForTab(int tabIndex) {
        // Each index maps to one cached field, so index 1 reuses middleFragment once it exists,
        // while any index outside 0 to 2 yields null.
        BaseFragment baseFragment = null;
        if (tabIndex == 0) {
            if (leftFragment == null) {
                leftFragment = createLeftFragment();
            }
            baseFragment = leftFragment;
        } else if (tabIndex == 1) {
            if (middleFragment == null) {
                middleFragment = createMiddleFragment();
            }
            baseFragment = middleFragment;
        } else if (tabIndex == 2) {
            if (rightFragment == null) {
                rightFragment = createRightFragment();
            }
            baseFragment = rightFragment;
        }
        return baseFragment;
    }

    @Override
    public boolean onBackPressed() {
        //当前fragment处理返回事件
        if (currentFragment != null && currentFragment instanceof BackPressHandler) {
            // Returns the child's answer; false tells the caller the press was not consumed here.
            return ((BackPressHandler) currentFragment).onBackPressed();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached children so the destroyed fragment no longer holds them.
        leftFragment = null;
        middleFragment = null;
        rightFragment = null;
    }

    protected abstract BaseFragment createLeftFragment();

    protected abstract BaseFragment createMiddleFragment();

    protected abstract BaseFragment createRightFragment();
}
