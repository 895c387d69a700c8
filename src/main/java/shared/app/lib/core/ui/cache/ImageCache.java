package shared.app.lib.core.ui.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes image files no larger than a bound (sampled down by powers of two, optionally cropped to
 * fill the bound) and keeps the results in a memory cache of one eighth of the app's heap.
 * Keys are the file paths.
 */
public class ImageCache {

    /**
     * Told on the main thread when a preload (load) has put a file's bitmap into the cache.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded(File file, Bitmap bitmap);
    }

    private final int mMaxWidth;
    private final int mMaxHeight;
    private final boolean mCenterCrop;
    private final LruCache<String, Bitmap> mMemoryCache;
    private final OnImageLoadedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;
    private boolean mPreloadEnabled;

    /**
     * @param maxWidth       bound of a decoded bitmap's width in pixels
     * @param maxHeight      bound of a decoded bitmap's height in pixels
     * @param centerCrop     true to crop each bitmap to exactly the bound, false to keep the whole
     *                       picture within it
     * @param useMemoryCache true to keep decoded bitmaps for get(); false decodes every time
     * @param listener       told when a preload finished; may be null
     */
    public ImageCache(int maxWidth, int maxHeight, boolean centerCrop, boolean useMemoryCache,
                      OnImageLoadedListener listener) {
        mMaxWidth = Math.max(1, maxWidth);
        mMaxHeight = Math.max(1, maxHeight);
        mCenterCrop = centerCrop;
        mListener = listener;
        if (useMemoryCache) {
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
        } else {
            mMemoryCache = null;
        }
    }

    /**
     * When enabled, load() decodes the file in the background ahead of its use.
     */
    public void setPreloadEnabled(boolean enabled) {
        mPreloadEnabled = enabled;
    }

    /**
     * @return the cached bitmap of the file, or null when it is not (or no longer) cached
     */
    public Bitmap get(File file) {
        if (mMemoryCache == null || file == null) {
            return null;
        }
        return mMemoryCache.get(file.getAbsolutePath());
    }

    /**
     * Decodes the file on the calling thread (not the main thread for large pictures), caches
     * and returns the bitmap; null when the file is no decodable image.
     */
    public Bitmap decode(File file) {
        if (file == null) {
            return null;
        }
        Bitmap cached = get(file);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = decodeSampled(file.getAbsolutePath());
        if (bitmap != null && mMemoryCache != null) {
            mMemoryCache.put(file.getAbsolutePath(), bitmap);
        }
        return bitmap;
    }

    /**
     * Starts decoding the file in the background when preloading is enabled and it is not cached
     * yet.
     */
    public void load(final File file) {
        if (!mPreloadEnabled || file == null || get(file) != null) {
            return;
        }
        synchronized (this) {
            if (mExecutor == null) {
                mExecutor = Executors.newSingleThreadExecutor();
            }
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(file);
                    if (bitmap != null && mListener != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onImageLoaded(file, bitmap);
                            }
                        });
                    }
                }
            });
        }
    }

    public void remove(File file) {
        if (mMemoryCache != null && file != null) {
            mMemoryCache.remove(file.getAbsolutePath());
        }
    }

    /**
     * Drops every cached bitmap and stops pending preloads.
     */
    public void clear() {
        synchronized (this) {
            if (mExecutor != null) {
                mExecutor.shutdownNow();
                mExecutor = null;
            }
        }
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (mCenterCrop) {
            // the smaller side must still cover the bound
            while (options.outWidth / (sample * 2) >= mMaxWidth
                    && options.outHeight / (sample * 2) >= mMaxHeight) {
                sample *= 2;
            }
        } else {
            while (options.outWidth / sample > mMaxWidth || options.outHeight / sample > mMaxHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !mCenterCrop) {
            return bitmap;
        }
        return crop(bitmap);
    }

    private Bitmap crop(Bitmap bitmap) {
        float scale = Math.max((float) mMaxWidth / bitmap.getWidth(), (float) mMaxHeight / bitmap.getHeight());
        int width = Math.min(bitmap.getWidth(), Math.round(mMaxWidth / scale));
        int height = Math.min(bitmap.getHeight(), Math.round(mMaxHeight / scale));
        int x = (bitmap.getWidth() - width) / 2;
        int y = (bitmap.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
        if (cropped != bitmap) {
            bitmap.recycle();
        }
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, mMaxWidth, mMaxHeight, true);
            if (scaled != cropped) {
                cropped.recycle();
            }
            return scaled;
        }
        return cropped;
    }
}
