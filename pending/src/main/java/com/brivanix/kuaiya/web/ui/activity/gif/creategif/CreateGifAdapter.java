/*
 * Grid adapter for the GIF frame images. It shows a remove control and selection numbers, uses the
 * create-GIF thumbnail cache, and keeps its list free of duplicate files. Removal also clears the
 * selection and the cache entry. The class is abstract; CreateGifFragment subclasses it with its
 * selection, removal and preview callbacks.
 */
package com.brivanix.kuaiya.web.ui.activity.gif.creategif;

import android.content.Context;

import com.brivanix.kuaiya.web.component.baseui.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;

import java.io.File;
import java.util.ArrayList;

public abstract class CreateGifAdapter extends GridPhotoAdapter<File> {

    public CreateGifAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean showRemoveView() {
        return true;
    }

    @Override
    public boolean showSelectNum() {
        return true;
    }

    @Override
    public CacheManager<File> getCacheManager() {
        return CameraCacheManagerProvider.getCreateGifCacheManager();
    }

    @Override
    public void addData(File f) {
        // The duplicate check relies on File.equals, which compares paths, so adding the same path
        // twice leaves one entry.
        if (!mList.contains(f)) {
            mList.add(f);
            notifyDataSetChanged();
        }
    }

    // 追加列表中尚未包含的文件
    @Override
    public void addData(ArrayList<File> list) {
        // An empty list adds nothing and skips the redraw.
        if (!list.isEmpty()) {
            for (File f : list) {
                if (!mList.contains(f)) {
                    mList.add(f);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void deleteData(int position) {
        File file = getItem(position);
        mSelectList.remove(file);
        mList.remove(file);
        notifyDataSetChanged();
        CameraCacheManagerProvider.getCreateGifCacheManager().remove(file);
    }

    public void checkFileExist() {
        // Iterates over a copy because files are removed from mList inside the loop; a file
        // missing on disk is also dropped from the selection.
        ArrayList<File> copyList = new ArrayList<>(mList);
        for (File f : copyList) {
            if (!f.exists()) {
                mList.remove(f);
                mSelectList.remove(f);
            }
        }
        copyList.clear();
        notifyDataSetChanged();
    }
}
