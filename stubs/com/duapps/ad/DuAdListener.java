// Stand-in for the DU ad SDK's DuAdListener (com.duapps.ad), which Maven Central does not serve: the
// outcome of a DuNativeAd load.
package com.duapps.ad;

public interface DuAdListener {
    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
