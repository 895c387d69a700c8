package com.brivanix.kuaiya.ws.component.admob.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Builds the NativeExpressAdView of an ad position.
 */
public final class ExpressAdViewFactory {

    private ExpressAdViewFactory() {
    }

    /** Null when the position has no ad unit (AdUnitConfig gives ""), so no card is shown for it. */
    public static NativeExpressAdView create(Context context, AdSize adSize, String adUnitId) {
        if (TextUtils.isEmpty(adUnitId) || adSize == null) {
            return null;
        }
        NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        return adView;
    }
}
