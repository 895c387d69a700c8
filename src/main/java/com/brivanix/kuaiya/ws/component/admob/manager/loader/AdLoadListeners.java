package com.brivanix.kuaiya.ws.component.admob.manager.loader;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * Listeners of the ads a shared loader hands out.
 */
public final class AdLoadListeners {

    private AdLoadListeners() {
    }

    /** Called with every native ad (content or app-install) the loader has loaded. */
    public interface NativeAdLoadedListener {
        void onAdLoaded(NativeAd ad);
    }
}
