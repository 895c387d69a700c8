package com.brivanix.kuaiya.ws.component.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.webshare_sdk.data.record.SendItem;

import java.io.File;

import app.file.util.FileUtils;

/**
 * Reads the drawable a list shows for an item: the thumbnail of an image or a video, the cover of
 * an audio file, the icon of an APK file or of an installed app. A send record shows its file's.
 * Folders and other files have none of their own (their type icon is shown).
 */
public class ThumbnailReader<T> implements CacheManager.DrawableReader<T> {

    /** List thumbnails are decoded at about this size in pixels, the size of a list icon or grid cell. */
    private static final int THUMB_SIZE = 240;

    private final int targetWidth;
    private final int targetHeight;

    public ThumbnailReader() {
        this(THUMB_SIZE, THUMB_SIZE);
    }

    /** Images are decoded no smaller than the given size (a preview rather than a list icon). */
    public ThumbnailReader(int targetWidth, int targetHeight) {
        this.targetWidth = Math.max(1, targetWidth);
        this.targetHeight = Math.max(1, targetHeight);
    }

    @Override
    public Drawable read(T item) {
        try {
            if (item instanceof AppItem) {
                return readAppIcon((AppItem) item);
            }
            if (item instanceof SendItem) {
                String path = ((SendItem) item).path;
                return path == null ? null : readFile(new File(path));
            }
            if (item instanceof File) {
                return readFile((File) item);
            }
        } catch (Exception | OutOfMemoryError e) {
            // A file that can't be read keeps its type icon.
            e.printStackTrace();
        }
        return null;
    }

    private Drawable readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        switch (FileUtils.getFileType(file)) {
            case 1:
                return toDrawable(decodeImage(file.getAbsolutePath()));
            case 2:
                return toDrawable(readAudioCover(file.getAbsolutePath()));
            case 3:
                return toDrawable(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                        MediaStore.Images.Thumbnails.MINI_KIND));
            case 4:
                return readApkIcon(file.getAbsolutePath());
            default:
                return null;
        }
    }

    private Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap readAudioCover(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Drawable readApkIcon(String path) {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // The archive's resources are found only through these two paths.
        ApplicationInfo appInfo = info.applicationInfo;
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        return appInfo.loadIcon(pm);
    }

    private Drawable readAppIcon(AppItem app) {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        try {
            return pm.getApplicationIcon(app.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed (any more): the APK the item points at may still carry the icon.
            return app.path == null || app.path.isEmpty() ? null : readApkIcon(app.path);
        }
    }

    /** The largest power of two that keeps both sides at least the target size. */
    private int sampleSize(int width, int height) {
        int sample = 1;
        while (width / (sample * 2) >= targetWidth && height / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Drawable toDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = AppContextHolder.getContext();
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
