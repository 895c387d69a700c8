/*
 * Base for app-install ad cards. It builds a NativeAdLoader from the AdConfig entry for an id and
 * passes each loaded NativeAppInstallAd to the BaseAppAdView. When the card leaves the window,
 * that listener is removed.
 */
package com.brivanix.kuaiya.ws.component.admob.cardadview.base;

import android.content.Context;
import android.util.AttributeSet;

import i.a.a.a.b.q.AdConfig;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.loader.nativead.NativeAdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * App广告卡片父类
 */

public abstract class BaseAppCardView extends BaseCardView<NativeAdLoader, BaseAppAdView> {
    private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppListener;

    protected BaseAppCardView(Context context) {
        this(context, null);
    }

    protected BaseAppCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected BaseAppCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initAdLoader(int adConfigId) {
        AdConfig adConfig = AdConfig.get(adConfigId);
        // An unknown id leaves mAdLoader unset. The base class's load, visibility and stop methods
        // skip a null loader.
        if (adConfig == null) {
            return;
        }
        mAdLoader = new NativeAdLoader(getContext(), adConfig.adUnitId, adConfig.videoOption, adConfig.adCount, adConfig.adChoicesPlacement);
        mAdLoader.setAdListener(getAdListener());
        mAppListener = new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Every app-install ad the loader delivers is passed to this same ad view.
                mAdView.populateAppAdView(appInstallAd);
            }
        };
        mAdLoader.addAppListener(mAppListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // super runs the base cleanup first, which clears the load listener and may destroy the
        // loader. The app listener is removed afterwards.
        super.onDetachedFromWindow();
        if (mAdLoader != null) {
            mAdLoader.removeAppListener(mAppListener);
        }
    }
}
