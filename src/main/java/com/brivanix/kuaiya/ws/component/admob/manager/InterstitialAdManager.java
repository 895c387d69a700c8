package com.brivanix.kuaiya.ws.component.admob.manager;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The full-screen ad of a screen: load asks for one, show puts it up once it has come in, and a
 * closed ad is followed by the next load. destroy drops the ad so no callback reaches the screen.
 */
public class InterstitialAdManager {

    private InterstitialAd mInterstitialAd;

    public InterstitialAdManager(Context context, String adUnitId) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                load();
            }
        });
    }

    public void load() {
        if (mInterstitialAd != null && !mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /** Shows the ad when one has loaded; false when there is none to show. */
    public boolean show() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }
    }
}
