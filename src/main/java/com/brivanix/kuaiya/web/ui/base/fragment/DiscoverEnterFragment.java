/*
 * Manages a discover-entry header row at the top of a photo list. initRecyclerView creates the
 * header item, and updateAdItems adds it when the list has items and either remote config is
 * enabled or an ad is ready. initListener subscribes to ad-loaded and setting-change events, and
 * updateUiState reruns updateAdItems, so the header is re-evaluated as state changes. Tapping the
 * header either shows an ad dialog or opens DiscoverActivity, and subclasses supply the header
 * colour id.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import android.view.View;

import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.discover.DiscoverActivity;
import com.brivanix.kuaiya.web.ui.discover.DiscoverAdManager;
import com.brivanix.kuaiya.web.ui.view.admob.dialog.AdDialog;
import com.brivanix.kuaiya.web.ui.view.discoverEnter.DiscoverEnterView;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper;

import shared.kit.core.app.config.RemoteConfig;
import shared.kit.core.app.setting.SettingEvents;
import lib.common.support.module.feature.stats.EventTracker;

public abstract class DiscoverEnterFragment<T> extends EmptyAdFragment<T> {

    /**
     * Built by ensureEnterViewWrapper and left null when isDiscoverEnterEnabled returned false, so
     * updateEnterView then leaves the header alone.
     */
    private RecyclerAdapterWrapper.FixedItem enterViewWrapper;

    private boolean isRecAdReady() {
        return AdMobHelper.Companion.isAdReady();
    }


    /**
     * Synchronized on the fragment so two threads can't both create a wrapper; once set, later
     * calls keep the first one.
     */
    private synchronized void ensureEnterViewWrapper() {
        if (enterViewWrapper == null) {
            enterViewWrapper = new RecyclerAdapterWrapper.FixedItem() {

                @Override
                public View getView() {
                    // Each getView call builds a fresh view with its own click listener.
                    DiscoverEnterView enterView = new DiscoverEnterView(getContext());
                    enterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEnterViewClick();
                        }
                    });
                    // The second argument comes from the subclass hook getRecEnterViewColorId.
                    enterView.applyTheme(2131165639, getRecEnterViewColorId());
                    enterView.adjustLayoutSizes();
                    return enterView;
                }

                @Override
                public void bindView(int position, View view) {

                }
            };
        }
    }

    /**
     * An ad being ready at tap time takes priority: it shows AdDialog instead of navigating;
     * otherwise DiscoverActivity is launched with 11 and this fragment's TAG.
     */
    private void onEnterViewClick() {
        if (AdMobHelper.Companion.isAdReady()) {
            AdDialog.Builder builder = new AdDialog.Builder(getActivity());
            builder.setExitText(2131558511);
            builder.show();
        } else {
            DiscoverActivity.launch((BaseActivity) getActivity(), 11, TAG);
        }
    }

    /**
     * Logs the show event before the wrapper check, so it is recorded on every call with show
     * true.
     */
    private void updateEnterView(boolean show) {
        if (show) {
            EventTracker.onEvent("admob_show_rec_enter");
        }
        if (enterViewWrapper != null) {
            if (show) {
                addHeader(enterViewWrapper);
            } else {
                removeHeader(enterViewWrapper);
            }
            // In grid layout the header replaces the top margin: 0 while shown, the grid item
            // margin while hidden.
            if (!isListLayout()) {
                setRecyclerViewMarginTop(show ? 0 : getGridItemMargin());
            }
        }
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        if (isDiscoverEnterEnabled()) {
            ensureEnterViewWrapper();
        }
    }

    protected void updateAdItems() {
        synchronized (this) {
            // For example, an empty adapter hides the header whatever the ad state; a non-empty
            // list with remote config off and no ad ready also hides it.
            updateEnterView(!adapter.isEmpty() && (RemoteConfig.getInstance().isEnabled() || isRecAdReady()));

        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Listeners are registered only when no ad is ready at init; the ad-loaded one also needs
        // ads enabled, while the settings one does not.
        if (isDiscoverEnterEnabled() && !isRecAdReady()) {
            if (AdMobHelper.Companion.isAdEnabled()) {
                getEventListenerProxy().register(DiscoverAdManager.getInstance(), new DiscoverAdManager.AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        updateAdItems();
                    }
                });
            }
            getEventListenerProxy().register(SettingEvents.getEvent(), new SettingEvents.Listener() {
                @Override
                public void onChanged(String key, boolean value) {
                    updateAdItems();
                }
            });
        }
    }

    /**
     * True only while no ad is ready.
     */
    protected boolean hasRecyclerViewMarginTop() {
        return !isRecAdReady();
    }

    @Override
    protected void updateUiState(boolean reachBottom, boolean isDown) {
        super.updateUiState(reachBottom, isDown);
        // Virtual dispatch means BottomAdFragment's override also runs here, refreshing the footer
        // on each UI state change.
        updateAdItems();
    }

    /**
     * Defaults to true; overriding it to false skips both the header wrapper and the listeners.
     */
    protected boolean isDiscoverEnterEnabled() {
        return true;
    }

    protected abstract int getRecEnterViewColorId();
}
