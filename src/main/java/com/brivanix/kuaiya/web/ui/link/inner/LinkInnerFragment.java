/*
 * Hosts one of three child screens of the link flow (empty, step, success) in a single container
 * and swaps between them. A ContentSwitchTask, created with a 200 delay, picks the screen: success
 * when LinkManager reports a link, step when the network type is ready, and empty otherwise. Each
 * switch hides the other two children, shows the chosen one under its tag and refreshes it. The
 * autoOpenNetwork flag set from outside is cleared by every switch, so it affects only the next
 * one.
 */
package com.brivanix.kuaiya.web.ui.link.inner;

import androidx.fragment.app.Fragment;

import com.brivanix.kuaiya.web.ui.link.inner.LinkEmptyFragment;
import com.brivanix.kuaiya.web.ui.link.inner.step.LinkStepFragment;
import com.brivanix.kuaiya.web.ui.link.inner.LinkSuccessFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class LinkInnerFragment extends BaseFragment {

    private LinkEmptyFragment emptyFragment;
    private LinkStepFragment stepFragment;
    private LinkSuccessFragment successFragment;

    private boolean autoOpenNetwork;

    /**
     * Each getter reuses the cached field, or else searches the child fragment manager by tag so
     * that an instance it already holds is found. A new fragment is made only when createIfNull is
     * true. With false, as the hide helpers pass, the result can be null and nothing is created.
     */
    private LinkEmptyFragment getEmptyFragment(boolean createIfNull) {
        if (emptyFragment == null) {
            emptyFragment = (LinkEmptyFragment) getChildFragmentManager().findFragmentByTag("fragment_tag_link_empty");
            if (emptyFragment == null && createIfNull) {
                emptyFragment = new LinkEmptyFragment();
            }
        }
        return emptyFragment;
    }

    private LinkStepFragment getStepFragment(boolean createIfNull) {
        if (stepFragment == null) {
            stepFragment = (LinkStepFragment) getChildFragmentManager().findFragmentByTag("fragment_tag_link_step");
            if (stepFragment == null && createIfNull) {
                stepFragment = new LinkStepFragment();
            }
        }
        return stepFragment;
    }

    private LinkSuccessFragment getSuccessFragment(boolean createIfNull) {
        if (successFragment == null) {
            successFragment = (LinkSuccessFragment) getChildFragmentManager().findFragmentByTag("fragment_tag_link_success");
            if (successFragment == null && createIfNull) {
                successFragment = new LinkSuccessFragment();
            }
        }
        return successFragment;
    }

    private void hideEmptyFragment() {
        LinkEmptyFragment emptyFragment = getEmptyFragment(false);
        if (emptyFragment != null) {
            hideFragment(emptyFragment);
        }
    }

    private void hideStepFragment() {
        LinkStepFragment stepFragment = getStepFragment(false);
        if (stepFragment != null) {
            hideFragment(stepFragment);
        }
    }

    private void hideSuccessFragment() {
        LinkSuccessFragment successFragment = getSuccessFragment(false);
        if (successFragment != null) {
            hideFragment(successFragment);
        }
    }

    /**
     * The flag is handed over before it is cleared. For example, setNeedAutoOpenNetwork(true)
     * followed by a switch to empty passes true once, and any later switch to empty passes false.
     */
    private void switchToEmpty() {
        hideStepFragment();
        hideSuccessFragment();

        replaceFragment(getEmptyFragment(true), "fragment_tag_link_empty");
        LinkEmptyFragment linkEmptyFragment = getEmptyFragment(true);
        linkEmptyFragment.setNeedAutoOpenNetwork(autoOpenNetwork);
        autoOpenNetwork = false;
        linkEmptyFragment.refresh();
    }

    private void switchToStep() {
        hideEmptyFragment();
        // hideEmptyFragment has just looked the empty screen up by tag, so the field is set
        // whenever that screen exists. Its progress dialog is closed before the screen is left.
        if (emptyFragment != null) {
            emptyFragment.dismissProgressDialog();
        }
        hideSuccessFragment();

        replaceFragment(getStepFragment(true), "fragment_tag_link_step");
        getStepFragment(true).refresh();
        autoOpenNetwork = false;
    }

    private void switchToSuccess() {
        hideEmptyFragment();
        if (emptyFragment != null) {
            emptyFragment.dismissProgressDialog();
        }
        hideStepFragment();

        replaceFragment(getSuccessFragment(true), "fragment_tag_link_success");
        getSuccessFragment(true).refresh();
        autoOpenNetwork = false;
    }

    /**
     * Returns early if the host is collected or destroyed. The checks run in priority order, so an
     * active link wins over a ready network.
     */
    private static class ContentSwitchTask extends WeakFragmentHandler<LinkInnerFragment> {

        ContentSwitchTask(LinkInnerFragment fragment, int delayTime) {
            super(fragment, delayTime);
        }

        @Override
        public void onRefresh() {
            LinkInnerFragment fragment = get();
            if (isFragmentGone(fragment)) {
                return;
            }

            if (LinkManager.getInstance().isLinked()) {
                fragment.switchToSuccess();
            } else if (NetworkTypeManager.getInstance().isNetworkReady()) {
                fragment.switchToStep();
            } else {
                fragment.switchToEmpty();
            }
        }

        private boolean isFragmentGone(LinkInnerFragment fragment) {
            return fragment == null || fragment.mIsDestroyed;
        }
    }

    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new ContentSwitchTask(this, 200);
    }

    public void setNeedAutoOpenNetwork(boolean needAutoOpenNetwork) {
        autoOpenNetwork = needAutoOpenNetwork;
    }

    /**
     * The tag given here is the one the getters search for, so the tag strings in both places must
     * stay the same. The container id and mode numbers go straight to the base class.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        showChildFragment(2131231039, fragment, 3, tag);
    }

    private void hideFragment(Fragment fragment) {
        hideChildFragment(fragment, 7);
    }

    @Override
    public int getLayoutId() {
        return 2131427437;
    }

}
