package com.brivanix.kuaiya.ws.component.holder.singleselect;

import android.view.View;
import android.widget.ImageView;

/**
 * View holder of a single-choice list row: its check mark shows on the selected row only.
 * The subclass sets selectView before the first bind and says which row is selected.
 */
public abstract class SingleSelectItemHolder<T> {

    public ImageView selectView;

    protected void bind(int position, T item) {
        if (selectView != null) {
            // INVISIBLE keeps the row's layout the same whether selected or not.
            selectView.setVisibility(isSelected(position, item) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public abstract boolean isSelected(int position, T item);
}
