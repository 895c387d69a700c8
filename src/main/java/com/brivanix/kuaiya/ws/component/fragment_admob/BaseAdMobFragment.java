/*
 * Base fragment with empty init hooks for app-install, content, express and interstitial ads, and
 * teardown of whichever ad managers are set. In onDestroy, after the superclass teardown, each of
 * the five managers that is non-null is destroyed. All five are then passed to LeakWatcher.
 */
package com.brivanix.kuaiya.ws.component.fragment_admob;

import com.brivanix.kuaiya.ws.component.admob.manager.InterstitialAdManager;
import com.brivanix.kuaiya.ws.component.admob.manager.banner.BannerAdManager;
import com.brivanix.kuaiya.ws.component.admob.manager.express.ExpressAdManager;
import com.brivanix.kuaiya.ws.component.admob.manager.nativead.AppInstallAdManager;
import com.brivanix.kuaiya.ws.component.admob.manager.nativead.ContentAdManager;
import com.brivanix.kuaiya.ws.component.leak.LeakWatcher;
import com.brivanix.kuaiya.ws.component.fragment.listener.BaseListenerFragment;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

public abstract class BaseAdMobFragment extends BaseListenerFragment {
    protected NativeAppInstallAdView mAppInstallAdView;
    protected NativeContentAdView mContentAdView;

    protected AppInstallAdManager mAppInstallAdManager;
    protected ContentAdManager mContentAdManager;
    protected InterstitialAdManager mInterstitialAdManager;
    private BannerAdManager mBannerAdManager;
    private ExpressAdManager mExpressAdManager;

    /**
     * Empty by default, like the other init hooks, so a subclass overrides only the hooks for the
     * ad types it shows.
     */
    protected void initAppInstallAdView() {

    }

    /**
     * 初始化 ContentAdView 相关
     * 需要继承实现
     */
    protected void initContentAdView() {

    }

    /**
     * 初始化 ExpressAdView 相关
     * 需要继承实现
     */
    protected void initExpressAdView() {}

    /**
     * 初始化 InterstitialAd 相关
     * 需要继承实现
     */
    protected void initInterstitialAd() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks let a subclass assign any subset of the managers; unset ones are
        // skipped, not created.
        if (null != mBannerAdManager) {
            mBannerAdManager.destroy();
        }
        if (null != mInterstitialAdManager) {
            mInterstitialAdManager.destroy();
        }
        if (null != mExpressAdManager) {
            mExpressAdManager.destroy();
        }
        if (null != mContentAdManager) {
            mContentAdManager.destroy();
        }
        if (null != mAppInstallAdManager) {
            mAppInstallAdManager.destroy();
        }

        // Every field is passed to LeakWatcher after destroy, assigned or not, including the
        // private banner and express managers.
        LeakWatcher.getInstance().watch(mBannerAdManager);
        LeakWatcher.getInstance().watch(mInterstitialAdManager);
        LeakWatcher.getInstance().watch(mExpressAdManager);
        LeakWatcher.getInstance().watch(mContentAdManager);
        LeakWatcher.getInstance().watch(mAppInstallAdManager);
    }

}
