package com.brivanix.kuaiya.web.manager.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.data.record.SendItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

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
