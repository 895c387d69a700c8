// Stand-in for Google Mobile Ads' NativeAdView (com.google.android.gms.ads.formats), which Maven
// Central does not serve: the layout a native ad is shown in, with the ad it shows and its
// AdChoices view. The format views below keep their asset views; no ad loads in this build.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
    }

    public void setAdChoicesView(AdChoicesView adChoicesView) {
        this.adChoicesView = adChoicesView;
    }

    /** Lets go of the ad this view shows. */
    public void destroy() {
        nativeAd = null;
    }
}
