package com.brivanix.kuaiya.web.manager.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.data.record.SendItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;

/**
 * Shows list icons and thumbnails: what the CacheManager holds at once, else the icon of the item's
 * kind while the item's own drawable is read in the background and kept in the cache. Reading can
 * be paused while a list scrolls (see PauseOnScrollListener); what is asked meanwhile waits for
 * resume. A recycled ImageView shows only the item it was asked for last.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The item each view was asked to show last. */
    private final Map<ImageView, Object> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());
    private final Object pauseLock = new Object();
    private boolean paused;
    /** Reads asked for while paused, started on resume. */
    private final List<Runnable> waiting = new ArrayList<>();

    /** Thumbnails read by loadBitmap, by file path. */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(64);

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Shows the item's drawable in the view, reading it first when the cache does not hold it. */
    public <T> void load(final ImageView imageView, final T item, final CacheManager<T> cacheManager) {
        if (imageView == null || item == null || cacheManager == null) {
            return;
        }
        requests.put(imageView, item);
        Drawable cached = cacheManager.get(item);
        if (cached != null) {
            imageView.setImageDrawable(cached);
            return;
        }
        imageView.setImageDrawable(cacheManager.getDrawable(item));
        submit(new Runnable() {
            @Override
            public void run() {
                // The view was recycled for another item while this waited: not worth reading.
                if (requests.get(imageView) != item) {
                    return;
                }
                final Drawable drawable = cacheManager.load(item);
                if (drawable == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requests.get(imageView) == item) {
                            imageView.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }

    /**
     * A send record of several files: the icon of its first file, and the number of files in the
     * tip.
     */
    public void load(SendItem item, ImageView iconView, TextView tipView, CacheManager<SendItem> cacheManager) {
        if (item == null) {
            return;
        }
        ArrayList<String> files = item.getMediaList();
        if (tipView != null) {
            tipView.setText(String.format(AppContextHolder.getString(R.string.comm_filenum_file), files.size()));
        }
        load(iconView, item, cacheManager);
    }

    /** Holds back reading until resume; what is shown from the cache is not held back. */
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    /** Starts the reads asked for while paused. */
    public void resume() {
        List<Runnable> tasks;
        synchronized (pauseLock) {
            paused = false;
            tasks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable task : tasks) {
            ThreadPoolManager.INSTANCE.execute(task);
        }
    }

    /** The icon of the file's type (FileUtils.getFileType). */
    public int getIconResId(File file) {
        switch (FileUtils.getFileType(file)) {
            case 1:
                return R.drawable.vc_file_image;
            case 2:
                return R.drawable.vc_file_audio;
            case 3:
                return R.drawable.vc_file_video;
            case 4:
                return R.drawable.vc_file_apk;
            case 5:
                return R.drawable.vc_file_zip;
            case 6:
                return R.drawable.vc_file_document;
            default:
                return R.drawable.vc_file_other;
        }
    }

    public Bitmap getCachedBitmap(String path) {
        return bitmaps.get(path);
    }

    /**
     * Reads the thumbnail of an image, video, audio (its cover) or APK (its icon) file and keeps
     * it; null when the file has none. Runs off the UI thread.
     */
    public Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        if (FileUtils.isImagePath(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 160);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        } else if (FileUtils.isVideoPath(path)) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else if (FileUtils.isApkPath(path)) {
            bitmap = PackageUtils.getApkIconBitmap(path);
        } else if (FileUtils.isAudioPath(path)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture != null) {
                    bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap != null) {
            bitmaps.put(path, bitmap);
        }
        return bitmap;
    }

    public void removeCachedBitmap(String path) {
        bitmaps.remove(path);
    }

    public void clearCachedBitmaps() {
        bitmaps.evictAll();
    }

    /** Runs a read on the thread pool now, or on resume while paused. */
    protected void submit(Runnable task) {
        synchronized (pauseLock) {
            if (paused) {
                waiting.add(task);
                return;
            }
        }
        ThreadPoolManager.INSTANCE.execute(task);
    }
}
