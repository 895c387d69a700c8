/*
 * Hosts three child fragments behind a title tab view and shows one at a time in layout_root. Each
 * tab fragment is found by its tag in the child fragment manager or built by an abstract factory,
 * then cached in a field. Tab callbacks map left, middle and right to indexes 0, 1 and 2, and
 * initData opens the left tab. Back presses go to the current tab, and onDestroy hands the view
 * and all fragment fields to LeakWatcher.
 */
package com.brivanix.kuaiya.web.component.baseui.fragment.titletab;

import androidx.fragment.app.Fragment;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.leak.LeakWatcher;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public abstract class TitleTabFragment extends BaseFragment implements FragmentCallback, TitleTabViewListener {

    protected TitleTabView titleTabView;
    protected BaseFragment leftFragment;
    protected BaseFragment middleFragment;
    protected BaseFragment rightFragment;
    protected BaseFragment currentFragment;

    /**
     * Indexed by tab number; each tag is used both to find an existing child and to show a new
     * one, so the two stay matched.
     */
    protected String[] tabTags = { "fragment_left", "fragment_middle", "fragment_right" };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_titletab;
    }

    @Override
    public void initView() {
        initTitleTabView();
    }

    @Override
    protected void initTitleTabView() {
        // Needs getView() to be non-null, so this can run only once the fragment's view exists.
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

    /**
     * tabIndex must be 0–2; otherwise currentFragment becomes null and tabTags[tabIndex] throws
     * ArrayIndexOutOfBoundsException. The old tab is hidden before the field is replaced, because
     * hideCurrentFragment reads currentFragment.
     */
    protected void selectTab(int tabIndex) {
        hideCurrentFragment();
        titleTabView.selectButton(tabIndex);

        currentFragment = getTabFragment(tabIndex);

        showChildFragment(R.id.layout_root, currentFragment, 2, tabTags[tabIndex]);
    }

    protected void hideCurrentFragment() {
        hideChildFragment(currentFragment, 5);
    }

    protected BaseFragment getTabFragment(int tabIndex) {
        if (tabIndex == 0) {
            return getLeftFragment();
        } else if (tabIndex == 1) {
            return getMiddleFragment();
        } else if (tabIndex == 2) {
            return getRightFragment();
        }
        return null;
    }

    protected BaseFragment getLeftFragment() {
        if (leftFragment == null) {
            // A child already held under the tag is reused and cast to BaseFragment;
            // createLeftFragment runs only when there is no such child and the field is empty.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(tabTags[0]);
            if (fragment != null) {
                leftFragment = (BaseFragment) fragment;
            } else {
                leftFragment = createLeftFragment();
            }
        }
        return leftFragment;
    }

    protected BaseFragment getMiddleFragment() {
        if (middleFragment == null) {
            // Same lookup-then-create rule as the left tab, using tabTags[1].
            Fragment fragment = getChildFragmentManager().findFragmentByTag(tabTags[1]);
            if (fragment != null) {
                middleFragment = (BaseFragment) fragment;
            } else {
                middleFragment = createMiddleFragment();
            }
        }
        return middleFragment;
    }

    protected BaseFragment getRightFragment() {
        if (rightFragment == null) {
            // Same rule again, using tabTags[2].
            Fragment fragment = getChildFragmentManager().findFragmentByTag(tabTags[2]);
            if (fragment != null) {
                rightFragment = (BaseFragment) fragment;
            } else {
                rightFragment = createRightFragment();
            }
        }
        return rightFragment;
    }

    /**
     * Called only when the matching field is null and no child carries that tab's tag.
     */
    protected abstract BaseFragment createLeftFragment();

    protected abstract BaseFragment createMiddleFragment();

    protected abstract BaseFragment createRightFragment();

    @Override
    public boolean onBackPressed() {
        // The back press goes only to a current tab that implements FragmentCallback. Otherwise this
        // returns false.
        if (currentFragment != null && currentFragment instanceof FragmentCallback) {
            return ((FragmentCallback) currentFragment).onBackPressed();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LeakWatcher.getInstance().watch(titleTabView);

        // Fields left null by tabs that were never opened are passed as they are, and
        // currentFragment is also one of the three.
        LeakWatcher.getInstance().watch(leftFragment);
        LeakWatcher.getInstance().watch(middleFragment);
        LeakWatcher.getInstance().watch(rightFragment);
        LeakWatcher.getInstance().watch(currentFragment);
    }
}
