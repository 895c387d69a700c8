/*
 * Shared, lazily created cache whose getAd builds a TimedNativeAdLoader per position. The loader
 * gets the config's unit id list, video option, AdChoices placement and name, and the context from
 * AppContextHolder.
 */
package i.a.a.a.b.q.c.cache;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import i.a.a.a.b.q.AdConfig;
import i.a.a.a.b.q.c.nativead.multi.TimedNativeAdLoader;

public class ExpressAdCache extends BaseAdCache<TimedNativeAdLoader> {
    private static volatile ExpressAdCache instance;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create only one
     * instance.
     */
    public static ExpressAdCache getInstance() {
        if (instance == null) {
            synchronized (ExpressAdCache.class) {
                if (instance == null) {
                    instance = new ExpressAdCache();
                }
            }
        }

        return instance;
    }

    @Override
    protected TimedNativeAdLoader createAd(AdConfig config) {
        TimedNativeAdLoader loader = new TimedNativeAdLoader(AppContextHolder.getContext(), config.adUnitIds, config.videoOption, config.adChoicesPlacement);
        loader.setName(config.name);
        return loader;
    }
}
