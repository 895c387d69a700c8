package com.brivanix.kuaiya.ws.component.admob.manager.nativead;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

/**
 * Holds the native app-install ad shown in a screen's NativeAppInstallAdView: a new ad replaces and
 * destroys the one before it, and destroy releases both the ad and the view.
 */
public class AppInstallAdManager {

    private NativeAppInstallAdView mAdView;
    private NativeAppInstallAd mAd;

    public AppInstallAdManager(NativeAppInstallAdView adView) {
        mAdView = adView;
    }

    public void show(NativeAppInstallAd ad) {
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
