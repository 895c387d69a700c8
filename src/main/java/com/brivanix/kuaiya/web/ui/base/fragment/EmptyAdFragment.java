/*
 * Shows a banner ad over the empty-state view of a photo list. When showEmptyView runs and
 * isPreviewShowing returns true, a banner view is created once, pinned to the bottom of the
 * action_view_layout FrameLayout and made visible. hideEmptyView sets it to GONE again. The
 * reference is dropped in onDestroyView, so a recreated view hierarchy gets a new banner.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.base.photo.UiListPhotoFragment;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.EmptyBannerAdWrapperView;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

public abstract class EmptyAdFragment<T> extends UiListPhotoFragment<T> {

    /**
     * Created at most once per view lifetime by addEmptyBanner and cleared in onDestroyView.
     */
    private EmptyBannerAdWrapperView emptyBannerView;

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        if (isPreviewShowing()) {
            hideEmptyBanner();
        }
    }

    private void hideEmptyBanner() {
        if (emptyBannerView != null) {
            emptyBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without work when there is no context or a banner already exists, so repeated
     * showEmptyView calls don't stack banners.
     */
    private void addEmptyBanner() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (emptyBannerView != null) {
            return;
        }
        emptyBannerView = new EmptyBannerAdWrapperView(context);
        View view = getView();
        if (view == null) {
            return;
        }
        // The cast requires action_view_layout to be a FrameLayout; the banner spans the width,
        // sits at the bottom and gets a bottom margin read through ResourceUtil.
        FrameLayout actionLayout = (FrameLayout) view.findViewById(R.id.action_view_layout);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
        ((FrameLayout.LayoutParams) lp).bottomMargin = ResourceUtil.getDimensionPixelSize(2131099778);
        actionLayout.addView(emptyBannerView, lp);
    }

    private void showEmptyBanner() {
        if (emptyBannerView != null) {
            emptyBannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the ad-enabled flag; subclasses can override it to keep the banner out of both show
     * and hide paths.
     */
    protected boolean isPreviewShowing() {
        return AdMobHelper.Companion.isAdEnabled();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (isPreviewShowing()) {
            addEmptyBanner();
            // After the first call addEmptyBanner does nothing, and showEmptyBanner undoes a GONE
            // set earlier by hideEmptyView.
            showEmptyBanner();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field lets the next showEmptyView on a recreated view build and attach a
        // new banner instead of returning early.
        emptyBannerView = null;
    }
}
