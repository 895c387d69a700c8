package com.brivanix.kuaiya.ws.component.admob.loader.nativead;

import android.util.SparseArray;

import i.a.a.a.b.q.AdConfig;
import com.brivanix.library.app.AppContext;

/**
 * One native ad loader per ad placement, shared by every card of that placement, so ads loaded
 * for one screen can be shown on the next.
 */
public class AdLoaderFactory2 {

    private static AdLoaderFactory2 instance;

    private final SparseArray<NativeAdLoader> loaders = new SparseArray<>();

    public static synchronized AdLoaderFactory2 getInstance() {
        if (instance == null) {
            instance = new AdLoaderFactory2();
        }
        return instance;
    }

    /** The loader of the placement adConfigId, made (and preloaded) on first use; null for an unknown placement. */
    public synchronized NativeAdLoader getLoader(int adConfigId) {
        NativeAdLoader loader = loaders.get(adConfigId);
        if (loader == null) {
            AdConfig config = AdConfig.get(adConfigId);
            if (config == null) {
                return null;
            }
            loader = new NativeAdLoader(AppContext.getContext(), config.adUnitId, config.videoOption, config.adCount, config.adChoicesPlacement);
            loaders.put(adConfigId, loader);
            // A preloading placement asks for its ads now, so they are there when a card shows.
            if (config.preload) {
                loader.load();
            }
        }
        return loader;
    }
}
