/*
 * Adds a clickable entry view that opens DiscoverActivity to a list or grid fragment. In list mode
 * the view becomes a footer of the list view, and in grid mode it goes into the tip layout.
 * initRecEnterView creates the view once and leaves it GONE. refreshViews then sets its visibility
 * and the text footer's height after every refreshUI call. When the entry is shown and no ad is
 * configured, refreshViews also runs on discover-data and state-change events.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.view.discover_enter.DiscoverEnterView;
import com.brivanix.kuaiya.web.ui.discover.DiscoverActivity;
import com.brivanix.kuaiya.web.ui.discover.DiscoverConfig;
import com.brivanix.kuaiya.web.ui.discover.DiscoverDataManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.state.StateChangeManager;
import lib.common.support.module.feature.stats.EventTracker;

public abstract class BaseDiscoverEnterFragment<T> extends EmptyAdFragment<T> {
    /**
     * Null until initRecEnterView runs from either the tip-layout path or the list-footer path;
     * both paths share it.
     */
    private DiscoverEnterView mEnterView;

    protected boolean hasRec() {
        // True when recommended apps or an ad is configured; refreshViews and showTextFooter key
        // off this.
        return DiscoverConfig.hasRecApp() || DiscoverConfig.hasAd();
    }

    protected boolean hasAd() {
        return DiscoverConfig.hasAd();
    }

    @Override
    protected boolean useTipLayout() {
        // Only grid mode uses the tip layout, because list mode attaches the view as a footer
        // instead, so the view never gets two parents.
        return !useListView() && isShowRecEnterView();
    }

    @Override
    protected void initTipLayout() {
        super.initTipLayout();
        if (useTipLayout()) {
            initRecEnterView();
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            mTipLayout.addView(mEnterView, -1, -2);
        }
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();
        if (useListView() && isShowRecEnterView()) {
            initRecEnterView();
            // isSelectable false with null data keeps the list from treating the view as a
            // selectable item, so the view's own click listener handles taps.
            mListView.addFooterView(mEnterView, null, false);
            mListView.setFooterDividersEnabled(false);
        }
    }

    @Override
    protected boolean showTextFooter() {
        return !hasRec();
    }

    /**
     * Synchronized and null-checked so the view is built only once; it starts GONE until
     * refreshViews decides.
     */
    private synchronized void initRecEnterView() {
        if (mEnterView == null) {
            mEnterView = new DiscoverEnterView(getContext());
            mEnterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiscoverActivity.start((BaseActivity) getActivity(), 11, TAG);
                }
            });
            mEnterView.setContent(R.drawable.vc_recapp_gift, getRecEnterViewColorId());
            if (!useListView()) {
                // Only the tip-layout host gets the top style; the list footer keeps the default.
                mEnterView.setGridViewTopStyle();
            }
            mEnterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshUI(boolean force, boolean anim) {
        super.refreshUI(force, anim);

        refreshViews();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // With an ad configured these listeners are skipped, and visibility then changes only
        // through refreshUI.
        if (isShowRecEnterView() && !hasAd()) {
            getEventListenerProxy().register(DiscoverDataManager.getInstance(),
                    new DiscoverDataManager.OnDataChangeListener() {
                @Override
                public void onDataChanged() {
                    refreshViews();
                }
            });

            getEventListenerProxy().register(StateChangeManager.getInstance(),
                    new StateChangeManager.OnStateChangeListener() {
                @Override
                public void onStateChanged(String keyString, boolean isActive) {
                    refreshViews();
                }
            });
        }
    }

    protected void refreshViews() {
        // Same monitor as the synchronized initRecEnterView, so a refresh can't interleave with
        // view creation.
        synchronized (BaseDiscoverEnterFragment.this) {
            boolean isEmpty = mAdapter.isEmpty();
            boolean hasRec = hasRec();
            if (useListView()) {
                if (isEmpty) {
                    showEnterView(false);
                    showTextFooter(false);
                } else {
                    // Long list, for example 12 rows with 10 on screen: without recommendations
                    // the text footer shows. A short list keeps the text footer collapsed.
                    if (mAdapter.getCount() > getItemNumInScreen()) {
                        showEnterView(hasRec);
                        showTextFooter(!hasRec);
                    } else {
                        showEnterView(hasRec);
                        showTextFooter(false);
                    }
                }
            } else {
                // Grid mode shows the entry only when there are items and recommendations.
                showEnterView(!isEmpty && hasRec);
            }
        }
    }

    protected void showEnterView(boolean show) {
        if (show) {
            // Logged on every show request, even when the view is null or already visible.
            EventTracker.onEvent("admob_show_rec_enter");
        }
        if (mEnterView != null) {
            mEnterView.setLayoutParams(getLayoutParams(mEnterView, show));
            setVisible(mEnterView, show);
        }
    }

    protected void showTextFooter(boolean show) {
        if (mTextFooter != null) {
            refreshTextFooter();
            // Only the height changes here; the text footer's visibility is left as it is.
            mTextFooter.setLayoutParams(getLayoutParams(mTextFooter, show));
        }
    }

    protected ViewGroup.LayoutParams getLayoutParams(View view, boolean show) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A hidden view gets height 1, not 0, and stays attached; getLayoutParams must be
        // non-null, which holds once the view was added.
        lp.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
        return lp;
    }

    protected void setVisible(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected abstract int getRecEnterViewColorId();

    @Override
    protected boolean hideTitleViewShadowWhenTipLayoutShown() {
        return false;
    }

    /**
     * Subclasses return false to drop both the entry view and its listeners.
     */
    protected boolean isShowRecEnterView() {
        return true;
    }
}
