/*
 * Base adapter that tracks one selected item together with its position. Each selectItem overload
 * sets both values and refreshes the view: one reads the item at the given position, the other
 * looks up the position of the given item. hasSelected needs both the position and equals to
 * match, and returns false for a null item.
 */
package com.brivanix.kuaiya.ws.component.adapter.abslistview.singleselect;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;

public abstract class BaseSingleSelectAdapter<T> extends DmBaseAdapter<T> {

    protected T mSelectItem;

    protected int mSelectPos;

    protected BaseSingleSelectAdapter(Context context) {
        super(context);

    }

    public void selectItem(int pos) {
        mSelectPos = pos;
        mSelectItem = getItem(pos);
        notifyDataSetChanged();
    }

    public void selectItem(T t) {
        mSelectItem = t;
        mSelectPos = getDataPos(t);
        notifyDataSetChanged();
    }

    public boolean hasSelected(int pos, T t) {
        if (t != null) {
            return mSelectPos == pos && mSelectItem != null && mSelectItem.equals(t);
        }
        return false;
    }

    public T getSelectItem() {
        return mSelectItem;
    }
}
