package com.brivanix.kuaiya.web.ui.activity.send.manager;

import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.cache.ThumbnailReader;

import java.io.File;

/**
 * Makes the thumbnail caches of the send and inbox lists. Files are kept in shared caches, so a
 * thumbnail read on one screen is shown at once on the next; create gives a screen a cache of its
 * own (apps, albums, one folder's files ...).
 */
public final class CacheManagerFactory {

    /** Icons and thumbnails kept by each cache. */
    private static final int FILE_CACHE_SIZE = 200;
    private static final int MEDIA_CACHE_SIZE = 120;

    private static CacheManager<File> fileCacheManager;
    private static CacheManager<File> imageCacheManager;
    private static CacheManager<File> videoCacheManager;

    private CacheManagerFactory() {
    }

    /** A new cache for one screen's items. */
    public static <T> CacheManager<T> create() {
        return new CacheManager<T>(FILE_CACHE_SIZE, new ThumbnailReader<T>());
    }

    /** The shared cache of file icons and thumbnails. */
    public static synchronized CacheManager<File> getInstance() {
        if (fileCacheManager == null) {
            fileCacheManager = new CacheManager<File>(FILE_CACHE_SIZE, new ThumbnailReader<File>());
        }
        return fileCacheManager;
    }

    /** The shared cache of image thumbnails (the image grids). */
    public static synchronized CacheManager<File> getImageCacheManager() {
        if (imageCacheManager == null) {
            imageCacheManager = new CacheManager<File>(MEDIA_CACHE_SIZE, new ThumbnailReader<File>());
        }
        return imageCacheManager;
    }

    /** The shared cache of video thumbnails. */
    public static synchronized CacheManager<File> getVideoCacheManager() {
        if (videoCacheManager == null) {
            videoCacheManager = new CacheManager<File>(MEDIA_CACHE_SIZE, new ThumbnailReader<File>());
        }
        return videoCacheManager;
    }
}
