/*
 * Releases the express, interstitial and banner ad managers when the activity is destroyed.
 * Subclasses create whichever managers they need in these fields, and any field left null is
 * skipped.
 */
package com.brivanix.kuaiya.web.ui.base.activity;

import com.brivanix.kuaiya.web.manager.ad.BannerAdManager;
import com.brivanix.kuaiya.web.manager.ad.ExpressAdManager;
import com.brivanix.kuaiya.web.manager.ad.InterstitialAdManager;

public abstract class BaseAdMobActivity extends PreCachedAnalysisActivity {
    protected ExpressAdManager expressAd;
    protected InterstitialAdManager interstitialAd;
    protected BannerAdManager bannerAd;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
}
