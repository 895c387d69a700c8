package com.brivanix.kuaiya.web.ui.base.photo.adapter;

import android.widget.ImageView;

/**
 * What a photo grid leaves to its owner: loading a photo into its cell, opening the preview of a
 * cell and reacting to a changed selection.
 */
public interface PhotoAdapterCallback<T> {

    void loadPhoto(T photo, ImageView imageView);

    /**
     * @param position   the cell the user tapped
     * @param isEditMode whether the grid was in edit (select) mode at the tap
     */
    void onPreviewImage(int position, boolean isEditMode);

    void onSelectStateChanged();
}
