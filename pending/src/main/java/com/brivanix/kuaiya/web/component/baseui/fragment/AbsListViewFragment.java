/*
 * Shows a banner ad in the bottom layout and hides that layout while the list is in edit, input or
 * search states, bringing it back when they end. The bottom-layout toggling runs only once
 * mHasAddAdViewInBottomLayout is true, which happens only after addBannerAdViewInBottomLayout gets
 * through without throwing. Scrolling the list drives four image loaders through a scroll
 * listener, and onDestroy resumes the same loaders after emptying the bottom layout.
 */
package com.brivanix.kuaiya.web.component.baseui.fragment;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.brivanix.kuaiya.web.loader.item.ThumbnailLoader;
import com.brivanix.kuaiya.web.loader.item.MediaLoader;
import com.brivanix.kuaiya.web.manager.loader.ImageLoader;
import com.brivanix.kuaiya.ws.base.loader.PauseOnScrollListener;
import com.brivanix.kuaiya.ws.component.admob.adview.banner.WsBannerAdView;
import com.brivanix.kuaiya.ws.component.admob.manager.AdManager;
import com.brivanix.kuaiya.ws.component.cache.IconLoader;
import com.brivanix.kuaiya.ws.component.fragment.abslistview.BaseAbsListViewFragment;

public abstract class AbsListViewFragment<T> extends BaseAbsListViewFragment<T> {

    /**
     * Set true only after the ad view has been loaded and added; every show or hide of the bottom
     * layout in this class checks it first.
     */
    protected boolean mHasAddAdViewInBottomLayout;

    @Override
    public void onStartEdit() {
        // Hidden before super, so the layout is already gone when the base class enters edit mode;
        // onCancelEdit does the reverse and restores it after super.
        if (mHasAddAdViewInBottomLayout) {
            showBottomLayout(false);
        }
        super.onStartEdit();
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        if (mHasAddAdViewInBottomLayout) {
            showBottomLayout(true);
        }
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        if (mHasAddAdViewInBottomLayout) {
            showBottomLayout(false);
        }
    }

    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
        if (mHasAddAdViewInBottomLayout) {
            // 在searchview取消点击后的一段时间内判断
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // These are read after the 500 ms delay, not at cancel time: the layout
                    // returns only if the bottom and action views are both hidden and search mode
                    // has ended, and otherwise it is hidden.
                    boolean bottomViewHidden = !isBottomViewShow();
                    boolean actionViewHidden = !isActionViewShow();

                    if (bottomViewHidden && actionViewHidden && !isOnSearchMode()) {
                        showBottomLayout(true);
                    } else {
                        showBottomLayout(false);
                    }
                }
            }, 500);
        }
    }

    protected void addBannerAdViewInBottomLayout(int screenId) {
        try {
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setGravity(Gravity.CENTER);
            WsBannerAdView adView = (WsBannerAdView) AdManager.getInstance().getBannerAdView(getActivity(), screenId);
            adView.loadAd();
            mBottomLayout.addView(adView);
            mHasAddAdViewInBottomLayout = true;
        } catch (Exception | Error e) {
            // Any Exception or Error from building, loading or adding the ad stops here, and the
            // flag stays false.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBottomLayout != null) {
            mBottomLayout.removeAllViews();
        }
        resumeLoader();
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();

        // These are the same four loaders that resumeLoader resumes. Keep the two lists in step.
        getAbsListView().setOnScrollListener(new PauseOnScrollListener(false, true,
                IconLoader.getInstance(),
                ThumbnailLoader.getInstance(),
                MediaLoader.getInstance(), ImageLoader.getInstance()));
    }

    private void resumeLoader() {
        IconLoader.getInstance().resume();
        ThumbnailLoader.getInstance().resume();
        MediaLoader.getInstance().resume();
        ImageLoader.getInstance().resume();
    }
}
