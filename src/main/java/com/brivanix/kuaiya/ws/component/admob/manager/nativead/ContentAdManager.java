package com.brivanix.kuaiya.ws.component.admob.manager.nativead;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Holds the native content ad shown in a screen's NativeContentAdView: a new ad replaces and
 * destroys the one before it, and destroy releases both the ad and the view.
 */
public class ContentAdManager {

    private NativeContentAdView mAdView;
    private NativeContentAd mAd;

    public ContentAdManager(NativeContentAdView adView) {
        mAdView = adView;
    }

    public void show(NativeContentAd ad) {
        if (mAdView == null) {
            // Destroyed already: the ad has nowhere to go.
            ad.destroy();
            return;
        }
        if (mAd != null && mAd != ad) {
            mAd.destroy();
        }
        mAd = ad;
        mAdView.setNativeAd(ad);
    }

    public void destroy() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }
}
