/*
 * Hosts one of three child screens in layout_root and switches between them according to link
 * state. The success screen shows when LinkStateManager reports a link, the step screen when
 * LinkManager says the network is ready, and the empty screen otherwise. Each run of the refresh
 * handler makes that choice, attaches and refreshes the chosen child, and hides the other two.
 * Children are cached in fields, found again by tag in the fragment manager when a field is null,
 * and created only when about to be shown. The needAutoOpenNetwork flag set by the host goes once
 * to the empty screen and is cleared on every switch.
 */
package com.brivanix.kuaiya.web.ui.activity.link.inner;

import android.support.v4.app.Fragment;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.link.inner.step.LinkStepFragment;
import com.brivanix.kuaiya.ws.base.handler.refresh.BaseRefreshHandler;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkStateManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.linkmode.LinkManager;

public class LinkInnerFragment extends BaseFragment {

    /**
     * Each tag is used both to attach a child and to find it again with findFragmentByTag, so a
     * child the manager already holds is reused rather than duplicated.
     */
    private final String emptyTag = "fragment_tag_link_empty";
    private final String stepTag = "fragment_tag_link_step";
    private final String successTag = "fragment_tag_link_success";

    private LinkEmptyFragment emptyFragment;
    private LinkStepFragment stepFragment;
    private LinkSuccessFragment successFragment;

    private boolean needAutoOpenNetwork;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wrapper;
    }

    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new LinkInnerRefreshHandler(this, 200);
    }

    /**
     * Resolves in this order: the cached field, then a fragment found by emptyTag, then a new
     * instance only when create is true; with create false and nothing found it returns null. The
     * step and success getters below follow the same order.
     */
    private LinkEmptyFragment getOrCreateEmptyFragment(boolean create) {
        if (emptyFragment == null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(emptyTag);
            if (fragment != null) {
                emptyFragment = (LinkEmptyFragment) fragment;
            } else if (create) {
                emptyFragment = new LinkEmptyFragment();
            } else {
                emptyFragment = null;
            }
        }
        return emptyFragment;
    }

    private void hideEmptyFragment() {
        // Passes false, so hiding never creates a fragment only to hide it.
        LinkEmptyFragment fragment = getOrCreateEmptyFragment(false);
        if (fragment != null) {
            detachFragment(fragment);
        }
    }

    private LinkStepFragment getOrCreateStepFragment(boolean create) {
        if (stepFragment == null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(stepTag);
            if (fragment != null) {
                stepFragment = (LinkStepFragment) fragment;
            } else if (create) {
                stepFragment = new LinkStepFragment();
            } else {
                stepFragment = null;
            }
        }
        return stepFragment;
    }

    private void hideStepFragment() {
        LinkStepFragment fragment = getOrCreateStepFragment(false);
        if (fragment != null) {
            detachFragment(fragment);
        }
    }

    private LinkSuccessFragment getOrCreateSuccessFragment(boolean create) {
        if (successFragment == null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(successTag);
            if (fragment != null) {
                successFragment = (LinkSuccessFragment) fragment;
            } else if (create) {
                successFragment = new LinkSuccessFragment();
            } else {
                successFragment = null;
            }
        }
        return successFragment;
    }

    private void hideSuccessFragment() {
        LinkSuccessFragment fragment = getOrCreateSuccessFragment(false);
        if (fragment != null) {
            detachFragment(fragment);
        }
    }

    private void attachFragment(Fragment fragment, String tag) {
        // Every child shares layout_root; the tag is given here so that the getters above can find
        // the child later.
        showFragment(R.id.layout_root, fragment, 2, tag);
    }

    private void detachFragment(Fragment fragment) {
        hideFragment(fragment, 5);
    }

    private void switchToStep() {
        hideEmptyFragment();
        // The empty screen may still show its opening-hotspot or opening-Wi-Fi-Direct progress
        // dialog, which it leaves open, so it is closed here as that screen is left.
        if (emptyFragment != null) {
            emptyFragment.hideProgressDialog();
        }
        hideSuccessFragment();
        attachFragment(getOrCreateStepFragment(true), stepTag);
        // The second call returns the field set by the first, so the same instance that was
        // attached is refreshed.
        getOrCreateStepFragment(true).refresh();

        // A pending auto-open request is dropped once the network is ready, so it cannot fire if
        // the empty screen comes back later.
        needAutoOpenNetwork = false;
    }

    private void switchToSuccess() {
        hideEmptyFragment();
        if (emptyFragment != null) {
            emptyFragment.hideProgressDialog();
        }
        hideStepFragment();
        attachFragment(getOrCreateSuccessFragment(true), successTag);
        getOrCreateSuccessFragment(true).refresh();
        needAutoOpenNetwork = false;
    }

    private void switchToEmpty() {
        hideStepFragment();
        hideSuccessFragment();
        attachFragment(getOrCreateEmptyFragment(true), emptyTag);
        // The flag is handed to the empty screen before its refresh is requested, then cleared
        // here so the request reaches only this one switch.
        getOrCreateEmptyFragment(true).setNeedAutoOpenNetwork(needAutoOpenNetwork);
        needAutoOpenNetwork = false;
        getOrCreateEmptyFragment(true).refresh();
    }

    public void setNeedAutoOpenNetwork(boolean needAuto) {
        needAutoOpenNetwork = needAuto;
    }

    private static class LinkInnerRefreshHandler extends BaseRefreshHandler<LinkInnerFragment> {

        public LinkInnerRefreshHandler(LinkInnerFragment linkInnerFragment, int delay) {
            super(linkInnerFragment, delay);
        }

        private boolean isFragmentInvalid(LinkInnerFragment linkInnerFragment) {
            return linkInnerFragment == null || linkInnerFragment.mIsDestroyed;
        }

        @Override
        public void handleRefresh() {
            LinkInnerFragment fragment = getTarget();
            if (!isFragmentInvalid(fragment)) {
                // A link takes priority over network readiness; for example, linked with the
                // network ready shows success, not step.
                if (LinkStateManager.getInstance().isLinked()) {
                    fragment.switchToSuccess();
                } else if (LinkManager.getInstance().isNetworkReady()) {
                    fragment.switchToStep();
                } else {
                    fragment.switchToEmpty();
                }
            }
        }
    }
}
