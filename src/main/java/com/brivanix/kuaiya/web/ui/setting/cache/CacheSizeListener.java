package com.brivanix.kuaiya.web.ui.setting.cache;

/**
 * Receives the size in bytes of the cache that CacheCleaner watches, on the main thread.
 */
public interface CacheSizeListener {
    void onCacheSizeComputed(long size);
}
