/*
 * Base activity that releases whichever banner, interstitial and express ad managers a subclass
 * has assigned to its protected fields. onDestroy first runs the superclass teardown, then calls
 * destroy on each non-null manager, then hands all three to LeakWatcher.
 */
package com.brivanix.kuaiya.ws.component.activity_admob;

import com.brivanix.kuaiya.ws.component.admob.manager.InterstitialAdManager;
import com.brivanix.kuaiya.ws.component.admob.manager.banner.BannerAdManager;
import com.brivanix.kuaiya.ws.component.admob.manager.express.ExpressAdManager;
import com.brivanix.kuaiya.ws.component.leak.LeakWatcher;

public abstract class BaseAdMobActivity extends PreCachedAnalysisActivity {
    protected BannerAdManager bannerAdManager;
    protected InterstitialAdManager interstitialAdManager;
    protected ExpressAdManager expressAdManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks let a subclass use any subset of the three managers; unset ones are
        // simply skipped.
        if (null != bannerAdManager) {
            bannerAdManager.destroy();
        }
        if (null != interstitialAdManager) {
            interstitialAdManager.destroy();
        }
        if (null != expressAdManager) {
            expressAdManager.destroy();
        }

        // This runs after the destroy calls and passes every field to LeakWatcher, whether or not
        // it was ever assigned.
        LeakWatcher.getInstance().watch(bannerAdManager);
        LeakWatcher.getInstance().watch(interstitialAdManager);
        LeakWatcher.getInstance().watch(expressAdManager);
    }

}
