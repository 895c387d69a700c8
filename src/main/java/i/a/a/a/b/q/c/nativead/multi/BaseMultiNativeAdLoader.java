/*
 * Loads one native ad at a time through an ordered list of ad units, with one AdLoader built per
 * unit up front. loadAd restarts at the first unit, and loadAdInner requests from the unit at
 * currentIndex. Each load error advances to the next unit and tries again, until the last unit
 * fails and exhausted is set. A delivered ad becomes currentAd, a non-video ad also becomes
 * fallbackAd, and then the subclass hook and the registered listeners run. A VisibilityProvider
 * given to setView lets subclasses ask whether the ad view is visible.
 */
package i.a.a.a.b.q.c.nativead.multi;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.layout.RtlUtils;
import com.brivanix.kuaiya.ws.base.log.Logger;
import i.a.a.a.b.q.c.b.AdBase;
import i.a.a.a.b.q.c.nativead.NativeAdListener;
import i.a.a.a.b.q.c.nativead.VisibilityProvider;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseMultiNativeAdLoader extends AdBase {
    private boolean loading;
    private boolean hasLoaded;
    protected Context context;
    private String[] adUnitIds;
    private int adChoicesPlacement;
    protected AdLoader[] loaders;
    /**
     * Index into loaders and adUnitIds of the unit being tried.
     */
    protected int currentIndex;
    protected UnifiedNativeAd currentAd;
    /**
     * The last non-video ad received; it is kept when a video ad replaces currentAd.
     */
    private UnifiedNativeAd fallbackAd;
    /**
     * Set once the last unit has failed; subclasses read it after calling onLoadError.
     */
    protected boolean exhausted;
    private ConcurrentLinkedQueue<UnifiedNativeAd.OnUnifiedNativeAdLoadedListener> adListeners;
    private ConcurrentLinkedQueue<NativeAdListener> loadedListeners;

    private VisibilityProvider view;

    /**
     * videoOption is not used. adUnitIds must be non-null, because its length sizes the loaders
     * array.
     */
    protected BaseMultiNativeAdLoader(Context context, String[] adUnitIds, int videoOption, int adChoicesOption) {
        this.context = context.getApplicationContext();
        this.adUnitIds = adUnitIds;
        this.adChoicesPlacement = adChoicesOption;
        adListeners = new ConcurrentLinkedQueue<>();
        loadedListeners = new ConcurrentLinkedQueue<>();
        initLoaders();
    }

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


    private void notifyListeners(UnifiedNativeAd ad) {
        if (loadedListeners != null && !loadedListeners.isEmpty()) {
            for (NativeAdListener l : loadedListeners) {
                l.onAdReceived(ad);
            }
        }
    }

    private void initLoaders() {
        loaders = new AdLoader[adUnitIds.length];
        for (int i = 0; i < adUnitIds.length; i++) {
            // A unit whose loader cannot be built keeps a null slot.
            loaders[i] = createLoader(adUnitIds[i]);
        }
    }

    private boolean isCurrentLoaded() {
        // True while the current unit's loader exists and has a request in flight.
        return loaders != null && loaders[currentIndex] != null && loaders[currentIndex].isLoading();
    }

    @Override
    public boolean hasLoaded() {
        return hasLoaded;
    }

    @Override
    public boolean isLoading() {
        // Both flags must hold, so once release has set loaders to null this returns false.
        return isCurrentLoaded() && loading;
    }

    @Override
    public void loadAd() {
        try {
            if (!isEnabled()) {
                return;
            }

            if (hasLoaded) {
                Logger.debug("admob", "loadAd, but hasLoaded");
                return;
            }

            // Each call restarts the waterfall at the first unit. It returns if that unit has no
            // loader, even when later units do.
            currentIndex = 0;
            if (loaders[currentIndex] == null) {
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
        // Goes through loadAd, so it restarts at the first unit and does nothing once hasLoaded is
        // true.
        loadAd();
    }

    @Override
    public void release() {
        super.release();
        this.context = null;
        this.loaders = null;

        if (adListeners != null) {
            adListeners.clear();
        }

        if (loadedListeners != null) {
            loadedListeners.clear();
        }

        view = null;
    }

    public UnifiedNativeAd getFallbackAd() {
        return fallbackAd;
    }

    public UnifiedNativeAd getCurrentAd() {
        return currentAd;
    }

    protected boolean isViewVisible() {
        return view != null && view.isVisible();
    }

    protected void loadAdInner() {
        if (isLoading()) {
            Logger.debug("admob", "loadAdInner, but is loading");
            return;
        }

        if (isNetworkConnected()) {
            Logger.debug("admob", "loadAdInner, do load");
            loading = true;
            if (loadCallback != null) {
                loadCallback.onLoadStart();
            }

            onBeforeLoad();
            AdLoader loader = loaders[currentIndex];
            // If this unit's loader could not be built, no request is sent.
            if (loader != null) {
                loader.loadAd(buildAdRequest());
                Logger.debug("admob", "flow index is " + currentIndex);
            }

        } else {
            Logger.debug("admob", "loadAdInner, but network not connected");
            if (this.loadCallback != null) {
                this.loadCallback.onAdFailedToLoad(-1);
            }
        }
    }

    public void removeLoadedListener(NativeAdListener l) {
        loadedListeners.remove(l);
    }

    private void onAdLoaded(UnifiedNativeAd ad) {
        hasLoaded = true;
        // Each request yields one ad, so loading ends with it.
        loading = false;
        currentAd = ad;
        if (!isVideoAd(ad)) {
            fallbackAd = ad;
        }

        if (this.loadCallback != null) {
            this.loadCallback.onAdLoaded();
        }
    }

    protected void onNativeAdLoaded(UnifiedNativeAd ad) {
    }

    protected void onBeforeLoad() {
    }

    public void addAdListener(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
        // Duplicate listeners are ignored.
        if (adListeners != null && !adListeners.contains(l)) {
            adListeners.add(l);
        }
    }

    public void addLoadedListener(NativeAdListener l) {
        if (!loadedListeners.contains(l)) {
            loadedListeners.add(l);
        }
    }

    public void setView(VisibilityProvider view) {
        this.view = view;
    }

    private AdLoader createLoader(String unitId) {
        try {
            VideoOptions.Builder videoRequestBuilder = new VideoOptions.Builder();
            videoRequestBuilder.setStartMuted(true);
            VideoOptions videoOptions = videoRequestBuilder.build();

            NativeAdOptions.Builder nativeOptionsBuilder = new NativeAdOptions.Builder();
            nativeOptionsBuilder.setVideoOptions(videoOptions);
            // Same placement rule as BaseNativeAd: 0 means unset, and the fallback follows the
            // layout direction.
            if (adChoicesPlacement != 0) {
                nativeOptionsBuilder.setAdChoicesPlacement(adChoicesPlacement);
            } else if (RtlUtils.isRtl()) {
                // value depends on the layout direction
                nativeOptionsBuilder.setAdChoicesPlacement(0);
            } else {
                nativeOptionsBuilder.setAdChoicesPlacement(1);
            }

            final NativeAdOptions nativeAdOptions = nativeOptionsBuilder.build();
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, unitId);

            adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    Logger.debug("admob", "onUnifiedNativeAdLoaded:");
                    // Null ads are dropped; state is updated before the hook and listeners run.
                    if (unifiedNativeAd != null) {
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
            return adLoaderBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onLoadError(int errorCode) {
        this.loading = false;
        // Example with 3 units: an error on unit 0 moves to unit 1 and reloads, an error on 1
        // moves to 2, and an error on 2 sets exhausted with currentIndex left at 2.
        if (currentIndex < loaders.length - 1) {
            currentIndex++;
            loadAdInner();
            exhausted = false;
        } else {
            exhausted = true;
        }
    }
}
