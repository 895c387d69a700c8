/*
 * Grid adapter for photo files that skips duplicates when adding, evicts the shared photo cache on
 * delete and drops entries whose files have vanished from disk.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.creategif;

import android.content.Context;

import com.brivanix.kuaiya.web.manager.cache.CacheManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.manager.PhotoGifCacheManager;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridPhotoAdapter;

import java.io.File;
import java.util.ArrayList;

public abstract class CreateGifAdapter extends GridPhotoAdapter<File> {
    public CreateGifAdapter(Context context) {
	super(context);
    }

    @Override
    public void addData(File file) {
	// Duplicates are detected with File.equals, which compares paths, so the same file added twice
	// appears once.
	if (!mList.contains(file)) {
	    mList.add(file);
	    notifyDataSetChanged();
	}
    }

    @Override
    public void addData(ArrayList<File> list) {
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
    public void deleteData(int i) {
	// getItem(i) is read three times, so the selection and cache entries must go before the item
	// leaves mList.
	mSelectList.remove(getItem(i));
	PhotoGifCacheManager.getInstance().removeByPath((getItem(i).getAbsolutePath()));
	mList.remove(getItem(i));
	notifyDataSetChanged();
    }

    @Override
    public boolean showSelectNum() {
	return true;
    }

    @Override
    public boolean showRemoveView() {
	return true;
    }

    @Override
    public CacheManager<File> getCacheManager() {
	return PhotoGifCacheManager.getInstance();
    }

    public void checkFileExist() {
	// Iterates a copy because removing from mList while looping over it would throw
	// ConcurrentModificationException.
	ArrayList<File> list = new ArrayList<File>(mList);
	for (File file : list) {
	    if (!file.exists()) {
		mList.remove(file);
		mSelectList.remove(file);
	    }
	}
	list.clear();
	notifyDataSetChanged();
    }
}
