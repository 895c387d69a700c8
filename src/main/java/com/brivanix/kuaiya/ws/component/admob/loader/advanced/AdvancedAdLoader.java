package com.brivanix.kuaiya.ws.component.admob.loader.advanced;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.ws.component.admob.loader.base.BaseAdLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads one native advanced ad of one ad unit into a card: the kinds asked for are those whose
 * loaded-listener is set (app-install, content or both), and the listener fills the card's ad view.
 */
public abstract class AdvancedAdLoader<T extends View> extends BaseAdLoader<T> {

    private final Context mContext;
    private final String mAdUnitId;

    private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdLoadedListener;
    private NativeContentAd.OnContentAdLoadedListener mContentAdLoadedListener;

    protected AdvancedAdLoader(Context context, T adView, String adUnitId) {
        super(adView);
        mContext = context;
        mAdUnitId = adUnitId;
    }

    public void setOnAppInstallAdLoadedListener(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
        mAppInstallAdLoadedListener = listener;
    }

    public void setOnContentAdLoadedListener(NativeContentAd.OnContentAdLoadedListener listener) {
        mContentAdLoadedListener = listener;
    }

    @Override
    protected void request() {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(mContext, mAdUnitId);
        if (mAppInstallAdLoadedListener != null) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    onAdLoaded();
                    // A card destroyed while the request ran has no ad view left to fill.
                    if (mAdView != null) {
                        mAppInstallAdLoadedListener.onAppInstallAdLoaded(appInstallAd);
                    }
                }
            });
        }
        if (mContentAdLoadedListener != null) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    onAdLoaded();
                    if (mAdView != null) {
                        mContentAdLoadedListener.onContentAdLoaded(contentAd);
                    }
                }
            });
        }
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdFailed(errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void release() {
        destroyAdViews(mAdView);
    }

    // A mixed loader's layout holds its native ad views inside wrapper layouts.
    private static void destroyAdViews(View view) {
        if (view instanceof NativeAdView) {
            ((NativeAdView) view).destroy();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                destroyAdViews(group.getChildAt(i));
            }
        }
    }
}
