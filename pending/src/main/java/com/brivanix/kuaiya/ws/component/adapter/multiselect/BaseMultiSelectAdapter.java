/*
 * Adds multi-selection to the list adapter by keeping a selection list next to the data list, plus
 * an edit-mode flag. Each method that replaces or removes data also updates the selection, so it
 * only holds items still in the data. Items are matched with equals through contains, indexOf and
 * remove. Most methods refresh the views afterwards, but switchItem does not.
 */
package com.brivanix.kuaiya.ws.component.adapter.multiselect;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;

import java.util.ArrayList;

public abstract class BaseMultiSelectAdapter<T> extends DmBaseAdapter<T> implements MultiSelectable<T> {

    /**
     * Turning edit mode off clears the whole selection.
     */
    protected boolean mIsEditMode;

    /**
     * Selected items; callers get this same list back from getSelectItems.
     */
    protected ArrayList<T> mSelectList;

    protected BaseMultiSelectAdapter(Context context) {
        super(context);
        mIsEditMode = false;
        mSelectList = new ArrayList<T>();
    }

    @Override
    public void setData(ArrayList<T> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        // 重新检查选中列表是否已删除数据
        ArrayList<T> willRemoveList = new ArrayList<T>();
        int selectCount = mSelectList.size();
        if (selectCount > 0) {
            for (int i = 0; i < selectCount; i++) {
                T t = mSelectList.get(i);
                int pos = mList.indexOf(t);
                if (pos >= 0) {
                    // Swaps in the equal object from the new data, so the selection refers to the
                    // current instances.
                    mSelectList.set(i, mList.get(pos));
                } else {
                    // Removal waits until after the loop, because removing inside it would shift
                    // the indexes still being walked.
                    willRemoveList.add(t);
                }
            }
        }
        mSelectList.removeAll(willRemoveList);
        notifyDataSetChanged();
    }

    @Override
    public void deleteData(int position) {
        // The item is looked up before mList.remove, since afterwards the position no longer
        // points to it.
        mSelectList.remove(mList.get(position));
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void deleteData(T item) {
        mList.remove(item);
        mSelectList.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public void destroy() {
        super.destroy();
        mSelectList.clear();
        mSelectList = null;
    }

    public void setIsEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
        if (!mIsEditMode) {
            mSelectList.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void switchItem(int position) {
        switchItem(getItem(position));
    }

    public void switchItem(T item) {
        // Toggles membership without notifying the adapter, so the caller must refresh the views
        // itself.
        if (mSelectList.contains(item)) {
            mSelectList.remove(item);
        } else {
            mSelectList.add(item);
        }
    }

    public void selectAll() {
        mSelectList.clear();
        mSelectList.addAll(mList);
        notifyDataSetChanged();
    }

    public void disSelectAll() {
        mSelectList.clear();
        notifyDataSetChanged();
    }

    public int getSelectNum() {
        return mSelectList.size();
    }

    public ArrayList<T> getSelectItems() {
        // Returns the live list rather than a copy, so a caller's changes alter the selection.
        return mSelectList;
    }

    public void deleteSelectItems() {
        mList.removeAll(mSelectList);
        mSelectList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<Integer> getSelectPosList() {
        return getDataPosList(mSelectList);
    }

    public ArrayList<Integer> getDataPosList(ArrayList<T> dataList) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Walks a copy so the given list can change during the loop; items absent from the data
        // map to -1. Example: data [a, b, c] and selection [c, a] give [2, 0].
        for (T t : new ArrayList<T>(dataList)) {
            list.add(getDataPos(t));
        }
        return list;
    }

    public boolean hasSelected(int position) {
        return hasSelected(getItem(position));
    }

    public boolean hasSelected(T item) {
        return mSelectList.contains(item);
    }

    public boolean hasSelectedAll() {
        int count = getCount();
        // An empty list never counts as fully selected, even though 0 selected equals 0 items.
        if (count == 0) {
            return false;
        } else {
            return getSelectNum() == count;
        }
    }

}
