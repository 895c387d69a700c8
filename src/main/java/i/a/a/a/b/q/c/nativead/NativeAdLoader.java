/*
 * Keeps the ads of the latest request in a list and hands them out in rotation. requestAds sets
 * needsReset, so the first ad of a new response clears the previous batch. Each ad is appended, or
 * with videoFirst a video ad goes after the leading video ads; callbacks hear onAdAdded, and
 * onAdsFinished once the loader stops loading. getNextAd repeats the current ad until it has an
 * impression. With loop set, a new load starts once every ad has been impressed.
 */
package i.a.a.a.b.q.c.nativead;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.brivanix.kuaiya.ws.base.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeAdLoader extends BaseNativeAd {
    private ArrayList<UnifiedNativeAd> ads;

    private boolean needsReset;
    private boolean videoFirst;
    private boolean loop;

    private ArrayList<UnifiedNativeAd> impressedAds;
    private UnifiedNativeAd currentAd;

    /**
     * Position of the ad after currentAd; getNextAd wraps it to 0 past the end.
     */
    private int index;

    private ConcurrentLinkedQueue<NativeAdLoaderCallback> callbacks;

    public NativeAdLoader(Context context, String adUnitId, int videoOption, int adCount, int adChoicesOption) {
        super(context, adUnitId, videoOption, adCount, adChoicesOption);
        ads = new ArrayList<>();
        impressedAds = new ArrayList<>();
        callbacks = new ConcurrentLinkedQueue<>();
    }

    public void setPreload(boolean preload) {
        // intentionally empty
    }

    public interface NativeAdLoaderCallback {
        void onAdsFinished();

        void onAdAdded(UnifiedNativeAd ad);
    }

    public void addCallback(NativeAdLoaderCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(NativeAdLoaderCallback callback) {
        callbacks.remove(callback);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    private boolean isImpressed(UnifiedNativeAd ad) {
        return impressedAds != null && impressedAds.contains(ad);
    }

    private void notifyLoadFinished() {
        // Fires only when no request is active, for example after the last ad of a multi-ad
        // request or an error that ends loading.
        if (!isLoading()) {
            if (callbacks != null && !callbacks.isEmpty()) {
                for (NativeAdLoaderCallback callback : callbacks) {
                    callback.onAdsFinished();
                }
            }

            Logger.debug("admob", "multiLoad finish");
        }
    }

    @Override
    protected void onAdImpression() {
        // The list grows by one per impression, and isAllImpressed compares only its size with the
        // ad count.
        impressedAds.add(currentAd);
        if (loop && isAllImpressed()) {
            loadAdInner();
        }
    }

    @Override
    public void release() {
        super.release();
        if (ads != null) {
            for (UnifiedNativeAd ad : ads) {
                // Each held ad is destroyed before the list is cleared.
                ad.destroy();
            }
            ads.clear();
        }

        if (impressedAds != null) {
            impressedAds.clear();
        }

        currentAd = null;
        callbacks.clear();
    }

    /**
     * Returns the index of the first non-video ad, so video ads stay grouped at the front in
     * arrival order. Example: [video, video, text] gives 2, [video, video] gives 2 and an empty
     * list gives 0.
     */
    private int findVideoInsertIndex() {
        if (ads != null && !ads.isEmpty()) {
            for (int i = 0; i < ads.size(); i++) {
                UnifiedNativeAd ad = ads.get(i);
                if (!isVideoAd(ad)) {
                    return i;
                }
            }

            return ads.size();
        }

        return 0;
    }

    @Override
    protected void requestAds() {
        needsReset = true;
    }

    public UnifiedNativeAd getNextAd() {
        // An ad without an impression is returned again, so the rotation advances only after it
        // has been shown.
        if (currentAd != null && !isImpressed(currentAd)) {
            Logger.debug("admob", "not impression, return last, index is " + (index - 1));
            return currentAd;
        }

        // Example: with 3 ads and index 3, index wraps to 0. Callers should check hasAds first,
        // since ads.get(0) on an empty list throws.
        if (index > ads.size() - 1) {
            index = 0;
        }

        Logger.debug("admob", "get next NativeAd, index is " + index);
        currentAd = ads.get(index++);

        if (isAllImpressed()) {
            // A reload starts only when the ad just returned is the last one. Example: with 3 ads
            // all impressed, returning ads[2] leaves index at 3, and 3 - 1 equals 2.
            if ((index - 1) == ads.size() - 1) {
                if (loop) {
                    Logger.debug("admob", "all Ad Impression and loop the last ad, start a new load");
                    loadAdInner();
                }
            }
        }

        return currentAd;
    }

    private boolean isAllImpressed() {
        return impressedAds != null && ads != null && impressedAds.size() == ads.size();
    }

    public boolean hasAds() {
        return ads != null && !ads.isEmpty();
    }

    @Override
    protected void onLoadError(int errorCode) {
        super.onLoadError(errorCode);
        notifyLoadFinished();
    }

    public void setVideoFirst(boolean videoFirst) {
        this.videoFirst = videoFirst;
    }

    private synchronized void onAdLoaded(UnifiedNativeAd ad) {
        if (ad != null) {
            // first ad of a new request replaces the previous batch
            if (needsReset) {
                needsReset = false;
                ads.clear();
                impressedAds.clear();
                currentAd = null;
                index = 0;
            }

            // Example: with the list [video, text], a new video ad is inserted at 1, giving
            // [video, video, text].
            if (videoFirst && NativeAdLoader.isVideoAd(ad)) {
                int insertIndex = findVideoInsertIndex();
                Logger.debug("admob", "Video First, index is " + insertIndex);
                ads.add(insertIndex, ad);
            } else {
                ads.add(ad);
            }

            if (callbacks != null && !callbacks.isEmpty()) {
                for (NativeAdLoaderCallback callback : callbacks) {
                    callback.onAdAdded(ad);
                }
            }
        }

        // Runs after every delivered ad, but notifyLoadFinished fires only once loading has ended.
        notifyLoadFinished();
    }

    @Override
    protected void onNativeAdLoaded(UnifiedNativeAd ad) {
        onAdLoaded(ad);
    }
}
