/*
 * Hosts a Google Mobile Ads banner inside a frame inflated from a layout. The public constructor
 * first inflates that layout through the private constructor chain. It then looks up the AdConfig
 * for the given placement and, if one exists, builds an AdView for its ad unit id, adds it to the
 * inner frame and wraps it in an AdViewLoader. Both loadAd and detaching from the window go
 * through that loader.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.R;
import i.a.a.a.b.q.AdConfig;
import com.brivanix.kuaiya.ws.component.admob.factory.AdViewFactory;
import com.brivanix.kuaiya.ws.component.admob.loader.adview.AdViewLoader;
import com.google.android.gms.ads.AdView;

public class WsBannerAdView extends FrameLayout {

    private FrameLayout mAdViewLayout;

    private AdViewLoader mAdLoader;



    public WsBannerAdView(Context context, int adWhere) {
        // Chaining first runs init, so mAdViewLayout exists before initAdLoader adds the AdView to
        // it.
        this(context, null);
        initAdLoader(adWhere);
    }

    private WsBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private WsBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.admob_ws_banner_ad_view, this);
        mAdViewLayout = (FrameLayout) findViewById(R.id.layout_adview);
    }

    private void initAdLoader(int which) {
        AdConfig config = AdConfig.get(which);
        // Without a config mAdLoader stays null, and loadAd then does nothing.
        if (config == null) {
            return;
        }
        AdView adView = AdViewFactory.create(getContext(), config.adUnitId);
        // The AdView starts hidden; nothing in this class makes it visible.
        adView.setVisibility(GONE);
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adViewParams.gravity = Gravity.CENTER;
        adViewParams.topMargin = ScreenUtil.dpToPx(4.0F);
        adViewParams.bottomMargin = ScreenUtil.dpToPx(4.0F);
        mAdViewLayout.addView(adView, adViewParams);
        mAdLoader = new AdViewLoader(adView);
    }


    public void loadAd() {
        if (mAdLoader != null) {
            mAdLoader.load();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // mAdLoader is null when no config was found; that exception, like any other failure
            // here, is caught and printed.
            mAdLoader.destroy();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
