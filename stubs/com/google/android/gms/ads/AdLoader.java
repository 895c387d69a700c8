// Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms.ads), which Maven Central does
// not serve. No ad server is reachable from this build: every request ends with
// AdRequest.ERROR_CODE_NO_FILL, reported to the AdListener on the main looper, and no native ad is
// ever handed to the loaded-listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final AdListener adListener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
    private final NativeAdOptions nativeAdOptions;
    private int pendingRequests;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.adListener = builder.adListener;
        this.unifiedListener = builder.unifiedListener;
        this.nativeAdOptions = builder.nativeAdOptions;
    }

    /** True from loadAd/loadAds until the request has reported back. */
    public boolean isLoading() {
        synchronized (this) {
            return pendingRequests > 0;
        }
    }

    public void loadAd(AdRequest request) {
        request(request);
    }

    /** One request for up to maxNumberOfAds ads; it fails as a whole, so one failure is reported. */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        request(request);
    }

    private void request(AdRequest request) {
        synchronized (this) {
            pendingRequests++;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AdLoader.this) {
                    pendingRequests--;
                }
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private AdListener adListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.unifiedListener = listener;
            return this;
        }

        /** Never called back: no app-install ad loads in this build. */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        /** Never called back: no content ad loads in this build. */
        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
