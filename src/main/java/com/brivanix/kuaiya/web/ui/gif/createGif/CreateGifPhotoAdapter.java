/*
 * Grid adapter for CreateGifFragment that selects files as they arrive and prunes files missing
 * from disk. setItems toggles selection once for each file not already listed and then replaces
 * the list. getImageParams, which onResume calls, removes missing files from both the items and
 * the selection.
 */
package com.brivanix.kuaiya.web.ui.gif.createGif;

import android.content.Context;

import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;

import java.io.File;
import java.util.ArrayList;

abstract class CreateGifPhotoAdapter extends FileGridPhotoAdapter {

    CreateGifPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(ArrayList<File> newItems) {
        for (File newItem : newItems) {
            // File equality compares paths, so a path already in the list is not toggled a second
            // time.
            if (!items.contains(newItem)) {
                toggleSelection(newItem);
            }
        }
        super.setItems(newItems);
    }

    // Drops files that no longer exist on disk.
    public void getImageParams() {
        ArrayList<File> tempArray = new ArrayList<>(items);
        for (File file : tempArray) {
            if (!file.exists()) {
                items.remove(file);
                getSelectedItems().remove(file);
            }
        }
        tempArray.clear();
        notifyDataChanged();
    }

    @Override
    protected boolean isSelectionEnabled() {
        return true;
    }

    @Override
    protected boolean isRemoveEnabled() {
        return true;
    }
}
