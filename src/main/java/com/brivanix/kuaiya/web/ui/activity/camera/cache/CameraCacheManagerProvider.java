package com.brivanix.kuaiya.web.ui.activity.camera.cache;

import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.cache.ThumbnailReader;

import java.io.File;

/**
 * The thumbnail caches of the camera screens: the photos taken, the GIFs made, the capture
 * history, the pictures picked for a new GIF and the photos taken from the browser (remote
 * camera). Each is shared by the screens that show the same files, and cleared by the screen that
 * owns it when it goes away.
 */
public final class CameraCacheManagerProvider {

    /** Thumbnails kept by each cache. */
    private static final int CACHE_SIZE = 120;

    private static CacheManager<File> photoCacheManager;
    private static CacheManager<File> gifCacheManager;
    private static CacheManager<File> captureHistoryCacheManager;
    private static CacheManager<File> createGifCacheManager;
    private static CacheManager<File> remoteCameraCacheManager;

    private CameraCacheManagerProvider() {
    }

    /** The photos taken with the camera screen. */
    public static synchronized CacheManager<File> getInstance() {
        if (photoCacheManager == null) {
            photoCacheManager = newCache();
        }
        return photoCacheManager;
    }

    public static synchronized CacheManager<File> getGifCacheManager() {
        if (gifCacheManager == null) {
            gifCacheManager = newCache();
        }
        return gifCacheManager;
    }

    public static synchronized CacheManager<File> getCaptureHistoryCacheManager() {
        if (captureHistoryCacheManager == null) {
            captureHistoryCacheManager = newCache();
        }
        return captureHistoryCacheManager;
    }

    public static synchronized CacheManager<File> getCreateGifCacheManager() {
        if (createGifCacheManager == null) {
            createGifCacheManager = newCache();
        }
        return createGifCacheManager;
    }

    /** The photos the browser took with the phone's camera. */
    public static synchronized CacheManager<File> getRemoteCameraCacheManager() {
        if (remoteCameraCacheManager == null) {
            remoteCameraCacheManager = newCache();
        }
        return remoteCameraCacheManager;
    }

    private static CacheManager<File> newCache() {
        return new CacheManager<File>(CACHE_SIZE, new ThumbnailReader<File>());
    }
}
