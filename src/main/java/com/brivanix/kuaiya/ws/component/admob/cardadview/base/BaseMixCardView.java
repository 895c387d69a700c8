/*
 * Base for a card that may receive either a content ad or an app-install ad. One NativeAdLoader
 * from AdLoaderFactory2 reports both kinds, and each arriving ad is shown in its matching view
 * while the other view is hidden. The card's ad view is a FrameLayout. Subclasses must assign
 * mAppAdView and mContentAdView before an ad arrives, because both listeners and the detach
 * cleanup use them.
 */
package com.brivanix.kuaiya.ws.component.admob.cardadview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.admob.loader.nativead.AdLoaderFactory2;
import com.brivanix.kuaiya.ws.component.admob.loader.nativead.NativeAdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * App和内容广告混合卡片父类
 */

public abstract class BaseMixCardView extends BaseCardView<NativeAdLoader, FrameLayout> {


    private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppListener;

    private NativeContentAd.OnContentAdLoadedListener mContentListener;

    protected BaseAppAdView mAppAdView;

    protected BaseContentAdView mContentAdView;

    public BaseMixCardView(Context context) {
        this(context, null);
    }

    public BaseMixCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMixCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initAdLoader(int adConfigId) {
        // The loader is taken from the factory singleton by config id rather than built from an
        // AdConfig here.
        mAdLoader = AdLoaderFactory2.getInstance().getLoader(adConfigId);
        mAdLoader.setAdListener(getAdListener());
        mContentListener = new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // The other view is set GONE, not INVISIBLE, so only the ad being shown takes
                // space in the FrameLayout.
                mContentAdView.setVisibility(VISIBLE);
                mAppAdView.setVisibility(GONE);
                mContentAdView.populateContentAdView(contentAd);
            }
        };
        mAdLoader.addContentListener(mContentListener);
        mAppListener = new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                mAppAdView.setVisibility(VISIBLE);
                mContentAdView.setVisibility(GONE);
                mAppAdView.populateAppAdView(appInstallAd);
            }
        };
        mAdLoader.addAppListener(mAppListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Both native ad views are destroyed on detach. Any failure, including an unassigned
            // view, is caught and printed so the listener removal below still runs.
            mAppAdView.getAppInstallAdView().destroy();
            mContentAdView.getContentAdView().destroy();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        if (mAdLoader != null) {
            // Both listeners are removed after the base cleanup has already cleared the load
            // listener.
            mAdLoader.removeContentListener(mContentListener);
            mAdLoader.removeAppListener(mAppListener);
        }
    }
}
