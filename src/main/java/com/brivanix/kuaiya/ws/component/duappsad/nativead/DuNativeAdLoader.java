package com.brivanix.kuaiya.ws.component.duappsad.nativead;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

/**
 * Loads the DU native ad of one placement id for a DuNativeAdView and tells its listener when a
 * load starts, when the ad has come in or failed, and when it is clicked.
 */
public class DuNativeAdLoader {

    public interface Listener {
        void onLoadStart();

        void onAdLoaded(DuNativeAd ad);

        void onError(DuNativeAd ad, AdError error);

        void onClick(DuNativeAd ad);
    }

    private final DuNativeAd mNativeAd;
    private Listener mListener;

    private boolean mLoading;
    private boolean mLoaded;

    public DuNativeAdLoader(Context context, int pid) {
        mNativeAd = new DuNativeAd(context, pid);
        mNativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onError(DuNativeAd ad, AdError error) {
                mLoading = false;
                if (mListener != null) {
                    mListener.onError(ad, error);
                }
            }

            @Override
            public void onAdLoaded(DuNativeAd ad) {
                mLoading = false;
                mLoaded = true;
                if (mListener != null) {
                    mListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onClick(DuNativeAd ad) {
                if (mListener != null) {
                    mListener.onClick(ad);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Asks the SDK to fill its cache of ads for this placement. */
    public void fill() {
        mNativeAd.fill();
    }

    /** Starts a load unless one is running. */
    public void load() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        if (mListener != null) {
            mListener.onLoadStart();
        }
        mNativeAd.load();
    }

    /** A view that comes into sight with no ad yet loads one. */
    public void onVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE && !mLoaded) {
            load();
        }
    }

    /** Drops the listener, so a load still running reports to no one. */
    public void cancel() {
        mListener = null;
        mLoading = false;
    }

    public void destroy() {
        mNativeAd.destroy();
    }
}
