/*
 * Switches a wrapper between two lazily created child fragments that share R.id.layout_root,
 * driven through SwitchZipListener. initData and switchToZip go to showFirstFragment, and
 * switchToUnzip goes to showSecondFragment. Each of these returns at once if its child is already
 * showing. Otherwise it builds the child through the abstract factory on first use, flips
 * firstShown, hides the other child and shows this one. Back presses go to whichever child is
 * visible.
 */
package com.brivanix.kuaiya.web.ui.activity.comm;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;

/**
 * Holds two child fragments in R.id.layout_root and keeps exactly one visible; firstShown records
 * which one. Both children are cast to FragmentCallback, so each must implement it.
 */
public abstract class ZipWrapperFragment extends BaseFragment implements SwitchZipListener, FragmentCallback {

    /**
     * Starts false so the showFirstFragment call from initData gets past its guard and creates the
     * first child.
     */
    protected boolean firstShown = false;

    protected BaseFragment firstFragment;

    protected BaseFragment secondFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper;
    }

    @Override
    public void initData() {
        showFirstFragment();
    }

    @Override
    public final void switchToZip()
    {
        showFirstFragment();
    }

    @Override
    public final void switchToUnzip(boolean toZip) {
        showSecondFragment(toZip);
    }

    protected abstract BaseFragment createFirstFragment();

    protected abstract  BaseFragment createSecondFragment();

    @Override
    public boolean onBackPressed() {
        // The first child is found by the flag, the second by FragmentUtils.isShown; returning
        // false leaves the back press to the caller.
        if (firstShown) {
            return ((FragmentCallback) firstFragment).onBackPressed();
        } else if (FragmentUtils.isShown(secondFragment)) {
            return ((FragmentCallback) secondFragment).onBackPressed();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the references are dropped, a later show call would build a fresh child through the
        // factory method.
        firstFragment = null;
        secondFragment = null;
    }

    private void showFirstFragment() {
        // Already on the first child, so nothing is recreated or re-shown.
        if (firstShown) return;
        if (firstFragment == null) {
            firstFragment = createFirstFragment();
        }
        firstShown = true;
        hideChildFragment(secondFragment, 3);
        showChildFragment(R.id.layout_root, firstFragment, 1, null);
    }

    protected void showSecondFragment(boolean toZipFirst) {
        // Example: initData creates the first child and sets firstShown; switchToUnzip creates the
        // second and clears the flag; switchToZip reuses the first.
        if (!firstShown) return;
        if (secondFragment == null) {
            secondFragment = createSecondFragment();
        }
        firstShown = false;
        hideChildFragment(firstFragment, 3);
        showChildFragment(R.id.layout_root, secondFragment, 1, null);
    }
}
