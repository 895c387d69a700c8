package com.brivanix.kuaiya.web.activity.webphoto;

import android.graphics.Bitmap;

import com.brivanix.kuaiya.web.manager.loader.ImageLoader;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.feature.storage.StoragePathManager;
import app.file.util.FileUtils;

/**
 * The photos the computer took with the phone's camera (the remote camera folder), newest first,
 * read once and kept until release(); their grid thumbnails come from the ImageLoader's cache.
 */
public enum PhotoManager {
    INSTANCE;

    /** The grid shows four photos a row. */
    private static final int GRID_NUM_COLUMNS = 4;

    private List<File> mPhotos;

    public synchronized File[] getPhotoFiles() {
        if (mPhotos == null) {
            mPhotos = new ArrayList<>();
            File[] files = new File(StoragePathManager.getInstance().getRemotePath()).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && FileUtils.isImageFile(file)) {
                        mPhotos.add(file);
                    }
                }
            }
            Collections.sort(mPhotos, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        return mPhotos.toArray(new File[0]);
    }

    public synchronized void removePhoto(String path) {
        if (mPhotos != null) {
            mPhotos.remove(new File(path));
        }
    }

    public synchronized void release() {
        mPhotos = null;
    }

    /** A square cell: the screen's width shared by the grid's columns. */
    public int getItemHeight() {
        return AppContext.getResources().getDisplayMetrics().widthPixels / GRID_NUM_COLUMNS;
    }

    public Bitmap getCachedThumbnail(String path) {
        return ImageLoader.getInstance().getCachedBitmap(path);
    }

    public Bitmap loadThumbnail(String path) {
        return ImageLoader.getInstance().loadBitmap(path);
    }

    public void removeCachedThumbnail(String path) {
        ImageLoader.getInstance().removeCachedBitmap(path);
    }

    public void clearThumbnailCache() {
        ImageLoader.getInstance().clearCachedBitmaps();
    }
}
