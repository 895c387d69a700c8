/*
 * Shared, lazily created cache whose getAd builds a NativeAdLoader per position. The loader is
 * built from the config's single unit id, video option, ad count and AdChoices placement, and then
 * the remaining config flags are applied.
 */
package i.a.a.a.b.q.c.cache;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import i.a.a.a.b.q.AdConfig;
import i.a.a.a.b.q.c.nativead.NativeAdLoader;

public class NativeAdCache extends BaseAdCache<NativeAdLoader> {
    private static volatile NativeAdCache instance;

    /**
     * The volatile read skips the lock once the instance exists. The second check inside the lock
     * stops a second construction when two threads race on the first call.
     */
    public static NativeAdCache getInstance() {
        if (instance == null) {
            synchronized (NativeAdCache.class) {
                if (instance == null) {
                    instance = new NativeAdCache();
                }
            }
        }

        return instance;
    }

    @Override
    protected NativeAdLoader createAd(AdConfig config) {
        // The context comes from AppContextHolder. The name, video-first, preload and loop settings are
        // copied from the config onto the new loader.
        NativeAdLoader loader = new NativeAdLoader(AppContextHolder.getContext(), config.adUnitId, config.videoOption, config.adCount, config.adChoicesPlacement);
        loader.setName(config.name);
        loader.setVideoFirst(config.videoFirst);
        loader.setPreload(config.preload);
        loader.setLoop(config.loop);

        return loader;
    }
}
