/*
 * Builds an ad card that inflates a layout chosen by the subclass, finds the wrapper, progress
 * wheel and empty view in it, and wires them into a ContentAdLoader for the ad unit looked up from
 * an id. When the loader delivers a NativeContentAd, the listener passes it to the wrapper, which
 * fills in its views. The (Context, int) constructor calls init before initAdLoader, in that
 * order, because the loader needs the wrapper's NativeContentAdView and the progress and empty
 * views that init finds.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.contentad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivanix.kuaiya.ws.component.admob.adview.WsBaseCardAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.contentad.wrapper.BaseWrapperContentAdView;
import com.brivanix.kuaiya.ws.component.admob.loader.contentad.ContentAdLoader;
import com.brivanix.kuaiya.ws.component.admob.config.AdUnitConfig;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;
import com.google.android.gms.ads.formats.NativeContentAd;

public abstract class WsBaseContentAdView extends WsBaseCardAdView<ContentAdLoader> {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Wrapper found in the inflated layout; it supplies the NativeContentAdView to the loader and
     * later renders each loaded ad.
     */
    protected BaseWrapperContentAdView mWrapperAd;

    protected WsBaseContentAdView(Context context, int adId) {
        super(context);
        init(context);
        initAdLoader(adId);
    }

    protected WsBaseContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected WsBaseContentAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The layout from getContentAdLayoutId must contain views with these three ids; a missing
        // wrapper leaves mWrapperAd null, and initAdLoader would then throw when it asks the
        // wrapper for its ad view.
        View.inflate(context, getContentAdLayoutId(), this);
        mWrapperAd = (BaseWrapperContentAdView) findViewById(R.id.wrapper_content_adview);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
    }

    private void initAdLoader(int adId) {
        // AdUnitConfig turns the caller's id into the ad unit id that the loader requests.
        mAdLoader = new ContentAdLoader(getContext(), mWrapperAd.getContentAdView(), AdUnitConfig.getAdUnitId(adId));
        mAdLoader.setCardView(this);
        mAdLoader.setProgressWheel(mProgressWheel);
        mAdLoader.setEmptyView(mEmptyView);
        mAdLoader.setOnContentAdLoadedListener(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                mWrapperAd.populateContentAdView(contentAd);
            }
        });
    }

    /**
     * Read by init while the constructor runs, so an override must not depend on subclass fields,
     * which are not yet assigned at that point.
     */
    protected abstract int getContentAdLayoutId();

}
