package com.brivanix.kuaiya.ws.component.admob.loader.express;

import com.brivanix.kuaiya.ws.component.admob.loader.base.BaseAdLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Loads a native express ad into its NativeExpressAdView.
 */
public class ExpressAdLoader extends BaseAdLoader<NativeExpressAdView> {

    public ExpressAdLoader(NativeExpressAdView adView) {
        super(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ExpressAdLoader.this.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdFailed(errorCode);
            }
        });
    }

    @Override
    protected void request() {
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void release() {
        mAdView.setAdListener(null);
        mAdView.destroy();
    }
}
