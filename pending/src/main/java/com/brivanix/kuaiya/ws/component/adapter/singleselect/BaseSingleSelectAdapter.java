/*
 * Tracks one selected row of a list adapter by keeping both its position and the item. Selecting
 * by position looks up the item, selecting by item looks up the position, and either way the list
 * is redrawn.
 */
package com.brivanix.kuaiya.ws.component.adapter.singleselect;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;

/**
 * 单选Adapter
 * 
 */
public abstract class BaseSingleSelectAdapter<T> extends DmBaseAdapter<T> {
    /**
     * Starts at 0 with no item selected, so row 0 is not reported as selected until mSelectItem is
     * set.
     */
    protected int mSelectPos;
    protected T mSelectItem;

    protected BaseSingleSelectAdapter(Context context) {
        super(context);
    }

    public void selectItem(int position) {
        mSelectPos = position;
        mSelectItem = getItem(mSelectPos);
        notifyDataSetChanged();
    }

    public void selectItem(T t) {
        mSelectItem = t;
        mSelectPos = getDataPos(mSelectItem);
        notifyDataSetChanged();
    }

    /**
     * Needs both the position and the item to match, so an equal item shown at another position is
     * not reported as selected.
     */
    public boolean hasSelected(int position, T t) {
        return t != null && mSelectPos == position && mSelectItem != null && mSelectItem.equals(t);
    }

    public T getSelectItem() {
        return mSelectItem;
    }
}
