// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), a full-screen ad,
// which Maven Central does not serve. As with BaseAdView, no ad server is reachable from this build:
// loadAd reports AdRequest.ERROR_CODE_NO_FILL to the AdListener on the main looper, so the ad is
// never loaded and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            // As the SDK does, showing before an ad has loaded only logs.
            Log.w("Ads", "The interstitial has not loaded.");
        }
    }
}
