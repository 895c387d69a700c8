package com.brivanix.kuaiya.ws.component.admob.loader.advanced;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;

/**
 * Loads app-install ads into the card's NativeAppInstallAdView.
 */
public class AppInstallAdLoader extends AdvancedAdLoader<NativeAppInstallAdView> {

    public AppInstallAdLoader(Context context, NativeAppInstallAdView adView, String adUnitId) {
        super(context, adView, adUnitId);
    }
}
