/*
 * Ad card that can show either a native content ad or a native app-install ad in one slot. The
 * public constructor inflates the layout, then builds a MixAdLoader for the ad unit picked by
 * position and hands it the container, progress wheel and empty view. Whichever ad type arrives
 * makes its wrapper visible, hides the other, and fills the visible wrapper with the ad's assets.
 * loadAd from the base class starts the request.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.advanced_mix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.WsBaseCardAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.appinstall.wrapper.WrapperAppInstallAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.contentad.wrapper.WrapperContentAdView;
import com.brivanix.kuaiya.ws.component.admob.loader.advanced.MixAdLoader;
import i.a.a.a.b.q.AdConfig;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class WsMixAdView extends WsBaseCardAdView<MixAdLoader> {
    private final String TAG = getClass().getSimpleName();

    /**
     * Container passed to the loader; it holds both ad wrappers.
     */
    private FrameLayout mViewsLayout;
    private WrapperContentAdView mWrapperContentAdView;
    private WrapperAppInstallAdView mWrapperAppInstallAdView;

    /**
     * Private, so the view can only be built in code through the position constructor and not
     * inflated from XML.
     */
    private WsMixAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private WsMixAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before initAdLoader, because the loader takes the layout, progress wheel and
     * empty view that init finds.
     */
    public WsMixAdView(Context context, int position) {
        this(context, null, 0);
        init(context);
        initAdLoader(position);
    }

    @Override
    protected void init(Context context) {
        // Calls the base init first so the language listener exists before the empty view is found
        // and set.
        super.init(context);

        // Inflates straight into this frame, so every findViewById below searches that layout.
        inflate(context, R.layout.admob_mix_ad, this);
        mViewsLayout = (FrameLayout) findViewById(R.id.layout_views);
        mWrapperContentAdView = (WrapperContentAdView) findViewById(R.id.wrapper_content_adview);
        mWrapperAppInstallAdView = (WrapperAppInstallAdView) findViewById(R.id.wrapper_appinstall_adview);

        mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
        // The empty view gets a tinted refresh icon; its text is set by the base language
        // listener.
        mEmptyView.setImage(IconUtils.getTintedDrawable(R.drawable.vc_comm_refresh, R.color.admob_empty_refresh));
    }

    private void initAdLoader(int position) {
        // The position picks the ad unit id through AdConfig, so cards at different positions can
        // request different units.
        mAdLoader = new MixAdLoader(getContext(), mViewsLayout, AdConfig.getAdUnitId(getContext(), position));
        mAdLoader.setCardView(this);
        mAdLoader.setProgressWheel(mProgressWheel);
        mAdLoader.setEmptyView(mEmptyView);

        // Only one of the two ad kinds is shown at a time
        mAdLoader.setOnContentAdLoadedListener(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Showing one wrapper and hiding the other means a content ad replaces an earlier
                // install ad in place.
                mWrapperContentAdView.setVisibility(VISIBLE);
                mWrapperAppInstallAdView.setVisibility(GONE);
                mWrapperContentAdView.populateContentAdView(nativeContentAd);
            }
        });

        mAdLoader.setOnAppInstallAdLoadedListener(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Mirrors the content-ad case, so whichever ad arrives last is the one shown.
                mWrapperAppInstallAdView.setVisibility(VISIBLE);
                mWrapperContentAdView.setVisibility(GONE);
                mWrapperAppInstallAdView.populateAppAdView(appInstallAd);
            }
        });
    }

}
