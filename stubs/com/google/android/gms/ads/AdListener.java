// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which Maven Central does
// not serve. As in the SDK, every callback is optional: a subclass overrides the ones it needs and
// the rest have no reaction.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
        // no reaction unless overridden
    }

    /**
     * @param errorCode one of the AdRequest.ERROR_CODE_* values; this stand-in only ever reports
     *                  AdRequest.ERROR_CODE_NO_FILL
     */
    public void onAdFailedToLoad(int errorCode) {
        // no reaction unless overridden
    }

    public void onAdLeftApplication() {
        // no reaction unless overridden
    }

    public void onAdOpened() {
        // no reaction unless overridden
    }

    public void onAdLoaded() {
        // no reaction unless overridden
    }

    public void onAdClicked() {
        // no reaction unless overridden
    }

    public void onAdImpression() {
        // no reaction unless overridden
    }
}
