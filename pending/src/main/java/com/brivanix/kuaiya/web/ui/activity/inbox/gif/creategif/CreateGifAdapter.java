/*
 * Grid adapter for the create-GIF screen that keeps its File list free of duplicates and ties its
 * items to the create-GIF cache. Subclasses supply the selection, removal and preview callbacks.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.gif.creategif;

import android.content.Context;

import com.brivanix.kuaiya.web.manager.cache.CacheManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.camera.cache.CameraCacheManager;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridPhotoAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * 制作表情adapter
 */
public abstract class CreateGifAdapter extends GridPhotoAdapter<File> {

    public CreateGifAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(File file) {
        // contains uses File.equals, which compares paths, so adding the same path twice leaves
        // one entry and triggers no redraw.
        if (!mList.contains(file)) {
            mList.add(file);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addData(ArrayList<File> newList) {
        // An empty list causes no redraw. Otherwise, for example, adding [A, B] to [B] gives [B,
        // A] with a single notify.
        if (!newList.isEmpty()) {
            for (File file : newList) {
                if (!mList.contains(file)) {
                    mList.add(file);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void deleteData(int position) {
        // The file leaves the selection, the list and the create-GIF cache, so a removed item is
        // neither selected nor cached.
        File file = getItem(position);
        mSelectList.remove(file);
        mList.remove(file);
        notifyDataSetChanged();
        // 踢出缓存
        CameraCacheManager.getCreateGifInstance().remove(file);
    }

    @Override
    public CacheManager<File> getCacheManager() {
        return CameraCacheManager.getCreateGifInstance();
    }

    @Override
    public boolean showSelectNum() {
        return true;
    }

    @Override
    public boolean showRemoveView() {
        return true;
    }

    /**
     * 检查文件是否还存在
     */
    public void checkFileExist() {
        // Iterating a copy lets missing files be removed from mList without a
        // ConcurrentModificationException.
        ArrayList<File> oldList = new ArrayList<>(mList);
        for (File file : oldList) {
            if (!file.exists()) {
                mList.remove(file);
                mSelectList.remove(file);
            }
        }
        oldList.clear();
        notifyDataSetChanged();
    }
}
