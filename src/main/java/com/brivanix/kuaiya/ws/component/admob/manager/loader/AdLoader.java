package com.brivanix.kuaiya.ws.component.admob.manager.loader;

import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.component.admob.loader.base.AdLoadListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads native ads (content and app-install) and keeps the last one, which cards show. Listeners
 * of any of the kinds below are told of each load: AdLoadListener of its state, the content and
 * app-install listeners of an ad of their kind, MultiAdLoadListener and NativeAdLoadedListener of
 * any ad. A subclass makes the request and reports back with onNativeAdLoaded or onLoadFailed.
 */
public abstract class AdLoader {

    /** Told of every ad of a load, and once when a load failed. */
    public interface MultiAdLoadListener {
        void onAdLoaded(NativeAd ad);

        void onAdFailed();
    }

    private final CopyOnWriteArrayList<Object> mListeners = new CopyOnWriteArrayList<>();
    private AdLoadListener mAdListener;

    private NativeAd mAd;
    private boolean mLoading;
    // Bumped by destroy, so a request still running when the card went away reports to no one.
    private int mRequestId;

    /** Ads are asked for only with a network. */
    public static boolean canLoadAd() {
        return NetworkUtils.isNetworkAvailable();
    }

    public void setAdListener(AdLoadListener listener) {
        mAdListener = listener;
    }

    /** Adds an AdLoadListener, a content or app-install listener, a MultiAdLoadListener or a NativeAdLoadedListener. */
    public void addListener(Object listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Object listener) {
        mListeners.remove(listener);
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** True once an ad has come in. */
    public boolean isLoaded() {
        return mAd != null;
    }

    /** The last ad loaded, or null. */
    public NativeAd getAd() {
        return mAd;
    }

    /** A card that comes into sight starts a load when the loader has no ad yet. */
    public void setVisible(boolean visible) {
        if (visible && !isLoaded()) {
            load();
        }
    }

    /** Starts a load unless one is running. */
    public void load() {
        if (mLoading) {
            return;
        }
        if (mAdListener != null) {
            mAdListener.onAdLoading();
        }
        for (Object listener : mListeners) {
            if (listener instanceof AdLoadListener) {
                ((AdLoadListener) listener).onAdLoading();
            }
        }
        mLoading = true;
        request(++mRequestId);
    }

    /** Asks the ad SDK for ads; the answer comes back with the same requestId. */
    protected abstract void request(int requestId);

    protected void onNativeAdLoaded(int requestId, NativeAd ad) {
        if (requestId != mRequestId) {
            return;
        }
        mLoading = false;
        mAd = ad;
        if (mAdListener != null) {
            mAdListener.onAdLoaded();
        }
        for (Object listener : mListeners) {
            if (listener instanceof AdLoadListener) {
                ((AdLoadListener) listener).onAdLoaded();
            }
            if (listener instanceof NativeContentAd.OnContentAdLoadedListener && ad instanceof NativeContentAd) {
                ((NativeContentAd.OnContentAdLoadedListener) listener).onContentAdLoaded((NativeContentAd) ad);
            }
            if (listener instanceof NativeAppInstallAd.OnAppInstallAdLoadedListener && ad instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd.OnAppInstallAdLoadedListener) listener).onAppInstallAdLoaded((NativeAppInstallAd) ad);
            }
            if (listener instanceof MultiAdLoadListener) {
                ((MultiAdLoadListener) listener).onAdLoaded(ad);
            }
            if (listener instanceof AdLoadListeners.NativeAdLoadedListener) {
                ((AdLoadListeners.NativeAdLoadedListener) listener).onAdLoaded(ad);
            }
        }
    }

    protected void onLoadFailed(int requestId, int errorCode) {
        if (requestId != mRequestId) {
            return;
        }
        mLoading = false;
        if (mAdListener != null) {
            mAdListener.onAdFailed(errorCode);
        }
        for (Object listener : mListeners) {
            if (listener instanceof AdLoadListener) {
                ((AdLoadListener) listener).onAdFailed(errorCode);
            }
            if (listener instanceof MultiAdLoadListener) {
                ((MultiAdLoadListener) listener).onAdFailed();
            }
        }
    }

    /** Forgets a running request and the ad held; a later load starts afresh. */
    public void destroy() {
        mRequestId++;
        mLoading = false;
        mAd = null;
    }
}
