package com.brivanix.kuaiya.ws.component.admob.loader.base;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;

/**
 * Loads the ad of one card and switches the card between its three states: the progress wheel
 * while loading, the ad once it has come in, and the empty view with the load error after a failed
 * load (a tap on it loads again). T is the ad view the subclass loads into.
 */
public abstract class BaseAdLoader<T extends View> {

    protected T mAdView;

    private View mCardView;
    private ProgressWheel mProgressWheel;
    private EmptyView mEmptyView;

    private boolean mLoading;
    private boolean mDestroyed;

    protected BaseAdLoader(T adView) {
        mAdView = adView;
    }

    /** The card holding the ad; it is shown with the ad and the empty view. */
    public void setCardView(View cardView) {
        mCardView = cardView;
    }

    public void setProgressWheel(ProgressWheel progressWheel) {
        mProgressWheel = progressWheel;
    }

    public void setEmptyView(EmptyView emptyView) {
        mEmptyView = emptyView;
        if (mEmptyView != null) {
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAd();
                }
            });
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** Starts a load unless one is running or the loader is destroyed. */
    public void loadAd() {
        if (mDestroyed || mLoading || mAdView == null) {
            return;
        }
        mLoading = true;
        setVisibility(mProgressWheel, View.VISIBLE);
        setVisibility(mEmptyView, View.GONE);
        request();
    }

    /** Asks the ad view for an ad; the subclass reports back with onAdLoaded or onAdFailed. */
    protected abstract void request();

    /** Releases the ad view. */
    protected abstract void release();

    protected void onAdLoaded() {
        mLoading = false;
        if (mDestroyed) {
            return;
        }
        setVisibility(mProgressWheel, View.GONE);
        setVisibility(mEmptyView, View.GONE);
        setVisibility(mAdView, View.VISIBLE);
        setVisibility(mCardView, View.VISIBLE);
    }

    protected void onAdFailed(int errorCode) {
        mLoading = false;
        if (mDestroyed) {
            return;
        }
        setVisibility(mProgressWheel, View.GONE);
        setVisibility(mAdView, View.GONE);
        if (mEmptyView != null) {
            mEmptyView.setDesc(R.string.admob_load_error);
            mEmptyView.setVisibility(View.VISIBLE);
            setVisibility(mCardView, View.VISIBLE);
        }
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mLoading = false;
        if (mAdView != null) {
            release();
            mAdView = null;
        }
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
