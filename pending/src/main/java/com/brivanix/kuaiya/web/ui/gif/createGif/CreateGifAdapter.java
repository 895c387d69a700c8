/*
 * Abstract grid file adapter for GIF frames that always shows remove controls and select numbers,
 * passes newly supplied files to switchItem, and can prune entries whose files no longer exist.
 */
package com.brivanix.kuaiya.web.ui.gif.creategif;

import android.content.Context;

import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridFilePhotoAdapter;

import java.io.File;
import java.util.ArrayList;

public abstract class CreateGifAdapter extends GridFilePhotoAdapter {

    public CreateGifAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(ArrayList<File> data) {
        // Runs before super.setData, so contains checks each file against the list as it stood
        // before this call.
        for (File selectItem : data) {
            if (!mList.contains(selectItem)) {
                switchItem(selectItem);
            }
        }

        super.setData(data);
    }

    public void checkFileExist() {
        // Iterates a copy so that removing from mList during the loop does not throw
        // ConcurrentModificationException.
        ArrayList<File> files = new ArrayList<>(mList);
        for (File file : files) {
            if (!file.exists()) {
                mList.remove(file);
                mSelectList.remove(file);
            }
        }
        files.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean showRemoveView() {
        return true;
    }

    @Override
    public boolean showSelectNum() {
        return true;
    }
}
