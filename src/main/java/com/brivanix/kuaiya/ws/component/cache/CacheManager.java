package com.brivanix.kuaiya.ws.component.cache;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.webshare_sdk.data.record.SendItem;

import java.io.File;

import lib.app.shared.core.component.fileicon.FileIcons;

/**
 * Keeps in memory the thumbnails and icons that lists show for their items (files, apps, send
 * records ...). Loaders read an item's own drawable through load and the cache keeps it; a list
 * asks getDrawable for what to show now: the item's own drawable once it has been read, the icon
 * of its kind until then.
 */
public class CacheManager<T> {

    /** Reads an item's own drawable: a thumbnail, a cover or an app icon. Runs off the main thread. */
    public interface DrawableReader<T> {
        /** @return the drawable, or null when the item has none of its own */
        Drawable read(T item);
    }

    private final LruCache<String, Drawable> cache;
    private final DrawableReader<T> reader;

    /**
     * @param maxCount how many drawables are kept; the least recently used go first
     */
    public CacheManager(int maxCount, DrawableReader<T> reader) {
        this.cache = new LruCache<>(maxCount);
        this.reader = reader;
    }

    /** The item's own drawable if it is in the cache, else null. */
    public Drawable get(T item) {
        return item == null ? null : cache.get(keyOf(item));
    }

    /** What to show for the item now: its own drawable once read, the icon of its kind until then. */
    public Drawable getDrawable(T item) {
        Drawable drawable = get(item);
        return drawable != null ? drawable : getDefaultIcon(item);
    }

    public void put(T item, Drawable drawable) {
        if (item != null && drawable != null) {
            cache.put(keyOf(item), drawable);
        }
    }

    /**
     * Reads the item's own drawable and keeps it. Blocks while reading, so loaders call it on their
     * worker threads.
     *
     * @return the drawable read, or null when the item has none (nothing is kept then)
     */
    public Drawable load(T item) {
        if (item == null || reader == null) {
            return null;
        }
        Drawable drawable = reader.read(item);
        put(item, drawable);
        return drawable;
    }

    /** Reads the item's drawable again in the background, for example for a file just written. */
    public void add(final T item) {
        if (item == null) {
            return;
        }
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                load(item);
            }
        });
    }

    /** Drops the item's drawable, for example when its file was deleted. */
    public void remove(T item) {
        if (item != null) {
            cache.remove(keyOf(item));
        }
    }

    /** Drops every drawable, when the screen that used the cache goes away. */
    public void clear() {
        cache.evictAll();
    }

    /** Files by path, apps by package, send records by path; other items by their string form. */
    protected String keyOf(T item) {
        if (item instanceof File) {
            return ((File) item).getAbsolutePath();
        }
        if (item instanceof AppItem) {
            return "app:" + ((AppItem) item).packageName;
        }
        if (item instanceof SendItem) {
            return "record:" + ((SendItem) item).path;
        }
        return String.valueOf(item);
    }

    /** The icon of the item's kind: a file's type icon, the app icon placeholder for apps. */
    protected Drawable getDefaultIcon(T item) {
        if (item instanceof File) {
            return FileIcons.getIcon((File) item);
        }
        if (item instanceof AppItem) {
            return FileIcons.getIcon(4);
        }
        if (item instanceof SendItem && ((SendItem) item).path != null) {
            return FileIcons.getIcon(new File(((SendItem) item).path));
        }
        return FileIcons.getIcon(0);
    }
}
