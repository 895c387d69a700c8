/*
 * Wraps one Google Mobile Ads AdLoader for a single ad unit. The constructor clamps the ad count
 * and builds the loader with muted video and an AdChoices placement. loadAd checks that the ad is
 * enabled, not already loaded and has a loader; loadAdInner then checks loading and the network,
 * marks loading, lets the subclass prepare through requestAds and asks for one or several ads.
 * Each delivered ad first updates loaded and loading, then goes to the subclass's
 * onNativeAdLoaded, then to the unified-ad listeners and the NativeAdListeners. release drops the
 * context, the loader and all listeners.
 */
package i.a.a.a.b.q.c.nativead;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.layout.RtlUtils;
import com.brivanix.kuaiya.ws.base.log.Logger;
import i.a.a.a.b.q.c.b.AdBase;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseNativeAd extends AdBase {
    protected Context context;
    private String adUnitId;
    private int adCount;
    private int adChoicesPlacement;
    /**
     * Set when this class starts a request and recomputed from the loader on each ad or error;
     * isLoading also reads the loader's own flag.
     */
    private boolean loading;
    private boolean loaded;
    protected AdLoader adLoader;
    /**
     * Concurrent queues iterate weakly consistently, so adding or removing a listener during a
     * dispatch does not throw.
     */
    private ConcurrentLinkedQueue<UnifiedNativeAd.OnUnifiedNativeAdLoadedListener> adListeners;
    private ConcurrentLinkedQueue<NativeAdListener> loadedListeners;

    /**
     * True only for a non-null ad whose video controller exists and reports video content.
     */
    public static boolean isVideoAd(UnifiedNativeAd ad) {
        boolean vast = false;
        if (ad != null) {
            VideoController c = ad.getVideoController();
            if (c != null && c.hasVideoContent()) {
                vast = true;
            }
        }

        return vast;
    }

    /**
     * @param context         converted to its application context
     * @param videoOption     not used
     * @param adCount         values outside 1 to 5 fall back to 1
     * @param adChoicesOption passed to the native ad options unless it is 0
     */
    protected BaseNativeAd(Context context, String adUnitId, int videoOption, int adCount, int adChoicesOption) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
        // Example: 0 or 7 becomes 1 and 3 stays 3. The result later decides between loadAd and
        // loadAds.
        this.adCount = adCount <= 0 || adCount > 5 ? 1 : adCount;
        this.adChoicesPlacement = adChoicesOption;
        adListeners = new ConcurrentLinkedQueue<>();
        loadedListeners = new ConcurrentLinkedQueue<>();
        initLoader();
    }

    private void notifyListeners(UnifiedNativeAd ad) {
        if (loadedListeners != null && !loadedListeners.isEmpty()) {
            for (NativeAdListener l : loadedListeners) {
                l.onAdReceived(ad);
            }
        }
    }

    private void initLoader() {
        try {
            VideoOptions.Builder videoRequestBuilder = new VideoOptions.Builder();
            videoRequestBuilder.setStartMuted(true);
            VideoOptions videoOptions = videoRequestBuilder.build();

            NativeAdOptions.Builder nativeOptionsBuilder = new NativeAdOptions.Builder();
            nativeOptionsBuilder.setVideoOptions(videoOptions);
            // A placement of 0 counts as unset, and the fallback then comes from the layout
            // direction.
            if (adChoicesPlacement != 0) {
                nativeOptionsBuilder.setAdChoicesPlacement(adChoicesPlacement);
            } else if (RtlUtils.isRtl()) {
                // value depends on the layout direction
                nativeOptionsBuilder.setAdChoicesPlacement(0);
            } else {
                nativeOptionsBuilder.setAdChoicesPlacement(1);
            }

            final NativeAdOptions nativeAdOptions = nativeOptionsBuilder.build();
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, adUnitId);

            adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Null ads are dropped. State is updated before the subclass and listeners
                    // run, so they already see hasLoaded as true.
                    if (unifiedNativeAd != null) {
                        Logger.info("admob", "on Content AdLoaded");
                        onAdLoaded(unifiedNativeAd);
                        onNativeAdLoaded(unifiedNativeAd);
                        if (adListeners != null && !adListeners.isEmpty()) {
                            for (UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l : adListeners) {
                                l.onUnifiedNativeAdLoaded(unifiedNativeAd);
                            }
                        }

                        notifyListeners(unifiedNativeAd);
                    }
                }
            });

            adLoaderBuilder.withNativeAdOptions(nativeAdOptions);
            adLoaderBuilder.withAdListener(getAdListener());
            adLoader = adLoaderBuilder.build();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private boolean isLoaderLoading() {
        return adLoader != null && adLoader.isLoading();
    }

    @Override
    public boolean hasLoaded() {
        return loaded;
    }

    @Override
    public boolean isLoading() {
        // True if either the SDK loader or this class reports an active request.
        return isLoaderLoading() || loading;
    }

    @Override
    public void loadAd() {
        try {
            if (!isEnabled()) {
                return;
            }

            // A loaded instance ignores further loadAd calls; new requests go through retryLoad or
            // loadAdInner instead.
            if (loaded) {
                Logger.debug("admob", "loadAd, but hasLoaded");
                return;
            }

            if (adLoader == null) {
                Logger.debug("admob", "loadAd, but adLoader is null");
                return;
            }
            loadAdInner();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void retryLoad() {
        // Goes straight to loadAdInner, skipping the enabled, loaded and null-loader checks of
        // loadAd.
        loadAdInner();
    }

    @Override
    public void release() {
        // After this, adLoader is null, so loadAd returns before requesting.
        super.release();
        this.context = null;
        this.adLoader = null;

        if (adListeners != null) {
            adListeners.clear();
        }

        if (loadedListeners != null) {
            loadedListeners.clear();
        }
    }

    protected void loadAdInner() {
        if (isLoading()) {
            Logger.debug("admob", "loadAdInner, but is loading");
            return;
        }

        // Offline, the load callback gets failure code -1 and loading is left as it was.
        if (isNetworkConnected()) {
            Logger.debug("admob", "loadAdInner, do load");
            loading = true;
            if (loadCallback != null) {
                loadCallback.onLoadStart();
            }

            // Runs before the request is sent, so subclass state is ready when the first ad
            // arrives.
            requestAds();

            // Example: adCount 3 calls loadAds with 3, and each returned ad comes through the same
            // listener.
            if (adCount == 1) {
                adLoader.loadAd(buildAdRequest());
            } else {
                adLoader.loadAds(buildAdRequest(), adCount);
            }
        } else {
            Logger.debug("admob", "loadAdInner, but network not connected");
            if (this.loadCallback != null) {
                this.loadCallback.onAdFailedToLoad(-1);
            }
        }
    }

    protected abstract void requestAds();

    protected abstract void onNativeAdLoaded(UnifiedNativeAd ad);

    private void onAdLoaded(UnifiedNativeAd ad) {
        loaded = true;
        // During a multi-ad request the loader may still be loading after the first ad, so loading
        // stays true until the loader is done.
        loading = isLoaderLoading();
        if (isVideoAd(ad)) {

        }

        if (this.loadCallback != null) {
            this.loadCallback.onAdLoaded();
        }
    }

    @Override
    protected void onLoadError(int errorCode) {
        // Loading follows the loader, so after an error it stays true only while the loader still
        // reports loading.
        this.loading = isLoaderLoading();
    }
}
