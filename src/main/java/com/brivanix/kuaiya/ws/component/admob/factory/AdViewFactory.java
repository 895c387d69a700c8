package com.brivanix.kuaiya.ws.component.admob.factory;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Builds the standard-size banner AdView of an ad unit.
 */
public final class AdViewFactory {

    private AdViewFactory() {
    }

    public static AdView create(Context context, String adUnitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        return adView;
    }
}
