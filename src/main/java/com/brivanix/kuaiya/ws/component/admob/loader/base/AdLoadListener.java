package com.brivanix.kuaiya.ws.component.admob.loader.base;

/**
 * State of a card's native ad load: a load starts, an ad has come in, or the load failed with the
 * ad SDK's error code.
 */
public interface AdLoadListener {

    void onAdLoading();

    void onAdLoaded();

    void onAdFailed(int error);
}
