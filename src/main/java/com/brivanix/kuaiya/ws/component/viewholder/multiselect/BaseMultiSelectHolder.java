package com.brivanix.kuaiya.ws.component.viewholder.multiselect;

import android.view.View;
import android.widget.ImageView;

/**
 * View holder of a list row that can be picked in edit mode. Its select icon is hidden outside
 * select mode and shows checked or unchecked inside it. The subclass sets selectImageView and
 * says whether the list is in select mode and whether an item is selected.
 */
public abstract class BaseMultiSelectHolder<T> {

    public ImageView selectImageView;

    protected abstract void bind(int position, T item);

    public abstract boolean isSelectMode();

    public abstract boolean isSelected(T item);

    public void refreshSelectState(T item) {
        if (isSelectMode()) {
            showSelectIcon();
            if (selectImageView != null) {
                selectImageView.setSelected(isSelected(item));
            }
        } else {
            hideSelectIcon();
        }
    }

    protected void showSelectIcon() {
        if (selectImageView != null) {
            selectImageView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideSelectIcon() {
        if (selectImageView != null) {
            selectImageView.setVisibility(View.GONE);
        }
    }
}
