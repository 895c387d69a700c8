package com.brivanix.kuaiya.ws.component.admob.manager.loader;

import com.brivanix.kuaiya.ws.component.admob.loader.nativead.AdLoaderFactory2;

/**
 * The shared loader of an ad type; the loaders are those of AdLoaderFactory2, so every card of a
 * placement shows the ads of one loader.
 */
public class AdLoaderFactory {

    private static final AdLoaderFactory INSTANCE = new AdLoaderFactory();

    public static AdLoaderFactory getInstance() {
        return INSTANCE;
    }

    /** The loader of the placement adType, or null for an unknown placement. */
    public AdLoader getLoader(int adType) {
        return AdLoaderFactory2.getInstance().getLoader(adType);
    }
}
