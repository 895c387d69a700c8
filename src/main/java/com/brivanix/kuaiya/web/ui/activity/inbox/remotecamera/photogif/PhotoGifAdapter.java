package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.photogif;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid adapter over files, backed by the shared remote camera cache rather than a per-adapter
 * cache.
 */
public abstract class PhotoGifAdapter extends FileGridPhotoAdapter {

    public PhotoGifAdapter(Context context) {
        super(context);
    }

    public CacheManager<File> getCacheManager() {
        return CameraCacheManagerProvider.getRemoteCameraCacheManager();
    }

    @Override
    public void removeSelected() {
        // Copy the selection before super.removeSelected runs, so the background task gets its
        // own list.
        ArrayList<File> files = new ArrayList<File>(getSelectedList());
        super.removeSelected();

        // DeleteItemsTask runs on the thread pool, not on the calling thread.
        ThreadPoolManager.INSTANCE.execute(new DeleteItemsTask(this, files));
    }

}
