package com.brivanix.kuaiya.ws.component.admob.loader.contentad;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.admob.loader.advanced.AdvancedAdLoader;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Loads content ads into the card's NativeContentAdView.
 */
public class ContentAdLoader extends AdvancedAdLoader<NativeContentAdView> {

    public ContentAdLoader(Context context, NativeContentAdView adView, String adUnitId) {
        super(context, adView, adUnitId);
    }
}
