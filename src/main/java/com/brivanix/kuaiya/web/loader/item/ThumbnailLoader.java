package com.brivanix.kuaiya.web.loader.item;

import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.manager.loader.ImageLoader;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;

import java.io.File;

import app.file.util.FileUtils;
import app.file.view.ApkViews;

/**
 * Loads the thumbnails of files in the send and inbox lists (images, videos, audio covers, APK
 * icons) and, for an APK, fills in its version and install state.
 */
public class ThumbnailLoader extends ImageLoader {

    private static ThumbnailLoader instance;

    public static synchronized ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    /**
     * Shows the file's thumbnail in iconView. For an APK file the version goes into descView and
     * the install state into tipView; either view may be null, and other files leave both as they
     * are.
     */
    public <T> void load(String path, TextView descView, TextView tipView, ImageView iconView, T item,
                         CacheManager<T> cacheManager) {
        load(iconView, item, cacheManager);
        if (path != null && (descView != null || tipView != null) && FileUtils.getFileType(path) == 4) {
            ApkViews.showApkInfo(new File(path), descView, tipView);
        }
    }
}
