/*
 * Base for content ad cards. It builds a NativeAdLoader from the AdConfig entry for an id and
 * passes each loaded NativeContentAd to the BaseContentAdView. When the card leaves the window,
 * that content listener is removed.
 */
package com.brivanix.kuaiya.ws.component.admob.cardadview.base;

import android.content.Context;
import android.util.AttributeSet;

import i.a.a.a.b.q.AdConfig;
import com.brivanix.kuaiya.ws.component.admob.adview.base.BaseContentAdView;
import com.brivanix.kuaiya.ws.component.admob.loader.nativead.NativeAdLoader;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * 内容广告卡片父类
 */

public abstract class BaseContentCardView extends BaseCardView<NativeAdLoader, BaseContentAdView> {
    private NativeContentAd.OnContentAdLoadedListener mContentListener;

    protected BaseContentCardView(Context context) {
        this(context, null);
    }

    protected BaseContentCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected BaseContentCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initAdLoader(int adConfigId) {
        AdConfig adConfig = AdConfig.get(adConfigId);
        // An id with no config leaves mAdLoader unset. The base class's loader methods then treat
        // the card as having no loader.
        if (adConfig == null) {
            return;
        }
        mAdLoader = new NativeAdLoader(getContext(), adConfig.adUnitId, adConfig.videoOption, adConfig.adCount, adConfig.adChoicesPlacement);
        mAdLoader.setAdListener(getAdListener());
        mContentListener = new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // Each content ad the loader delivers is passed to the same ad view.
                mAdView.populateContentAdView(contentAd);
            }
        };
        mAdLoader.addContentListener(mContentListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The base cleanup runs first, clearing the load listener and possibly destroying the
        // loader. The content listener is then removed too.
        super.onDetachedFromWindow();
        if (mAdLoader != null) {
            mAdLoader.removeContentListener(mContentListener);
        }
    }
}
