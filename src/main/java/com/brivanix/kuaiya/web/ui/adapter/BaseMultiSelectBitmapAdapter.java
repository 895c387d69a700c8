/*
 * Adds a cache manager to the multi-select list adapter; it is set from outside and read by
 * subclasses, and getCacheManager returns null until setCacheManager is called.
 */
package com.brivanix.kuaiya.web.ui.adapter;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;

public abstract class BaseMultiSelectBitmapAdapter<T> extends BaseMultiSelectAdapter<T> {

    private CacheManager<T> mCacheManager;

    protected BaseMultiSelectBitmapAdapter(Context context) {
        super(context);
    }

    public void setCacheManager(CacheManager<T> cacheManager) {
        this.mCacheManager = cacheManager;
    }

    protected CacheManager<T> getCacheManager() {
        return mCacheManager;
    }
}
