/*
 * Lazily builds one ad object per integer position: on a miss, getAd asks AdConfig for that
 * position and stores what the subclass's createAd returns. clear releases each held ad, then
 * empties the map. Both methods lock the instance.
 */
package i.a.a.a.b.q.c.cache;

import android.util.SparseArray;

import i.a.a.a.b.q.AdConfig;
import i.a.a.a.b.q.c.b.AdBase;

public abstract class BaseAdCache<T extends AdBase> {
    private SparseArray<T> cache;

    protected BaseAdCache() {
        cache = new SparseArray<>();
    }

    public synchronized T getAd(int position) {
        T ad = cache.get(position);
        // With no config for the position, null is returned and nothing is cached, so a later call
        // looks the config up again.
        if (ad == null) {
            AdConfig config = AdConfig.get(position);
            if (config != null) {
                ad = createAd(config);
                cache.put(position, ad);
            }
        }

        return ad;
    }

    public synchronized void clear() {
        if (cache != null) {
            int size = cache.size();
            for (int i = 0; i < size; i++) {
                T ad = cache.valueAt(i);
                if (ad != null) {
                    ad.release();
                }
            }

            cache.clear();
        }
    }

    protected abstract T createAd(AdConfig config);
}
