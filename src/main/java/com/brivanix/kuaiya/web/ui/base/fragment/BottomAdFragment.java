/*
 * Adds a list banner ad as a fixed footer row of the recycler adapter, on top of the
 * discover-entry header handled by DiscoverEnterFragment. initRecyclerView builds the footer item
 * only when ads are enabled. updateAdItems then adds or removes it each time the parent
 * re-evaluates its ad rows, so initRecyclerView has to run before updateAdItems for the footer to
 * ever appear.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import android.view.View;

import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.ListBannerAdWrapperView;
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper;

public abstract class BottomAdFragment<T> extends DiscoverEnterFragment<T> {

    /**
     * Stays null when list banner ads were disabled at initRecyclerView time, which makes
     * updateAdItems skip all footer handling.
     */
    private RecyclerAdapterWrapper.FixedItem adWrapper;

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        if (isListBannerAdEnabled()) {
            // bindView is empty, so the banner view built by getView carries no per-position data.
            adWrapper = new RecyclerAdapterWrapper.FixedItem() {
                @Override
                public View getView() {
                    return new ListBannerAdWrapperView(getContext());
                }

                @Override
                public void bindView(int position, View view) {

                }
            };
        }
    }

    @Override
    protected void updateAdItems() {
        // The parent first updates the discover-entry header; the footer change and one
        // notifyDataChanged follow it.
        super.updateAdItems();
        // Same monitor as the parent's updateAdItems and ensureEnterViewWrapper; Java locks are
        // reentrant, so holding it across the super call is fine.
        synchronized (this) {
            if (adWrapper != null) {
                // The banner is appended only when the list fills at least one screen
                boolean showAd = !adapter.isEmpty() && AdMobHelper.Companion.isAdReady() && adapter.getItemCount() >= getItemNumInScreen();
                if (showAd) {
                    addFooter(adWrapper);
                } else {
                    removeFooter(adWrapper);
                }
                // Notifies on every call, including when the footer was already in the requested
                // state.
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * Read once in initRecyclerView; subclasses override it to keep the footer out.
     */
    protected boolean isListBannerAdEnabled() {
        return AdMobHelper.Companion.isAdEnabled();
    }

}
