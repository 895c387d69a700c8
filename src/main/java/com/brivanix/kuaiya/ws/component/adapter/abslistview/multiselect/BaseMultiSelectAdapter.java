/*
 * Base list adapter that adds multi-selection on top of DmBaseAdapter's item list mList. Selected
 * items are kept in mSelectList, which stays a subset of mList: setData reconciles it against the
 * new data, and every deletion path removes the item from both lists. Leaving edit mode clears the
 * selection. Bulk changes call notifyDataSetChanged themselves, but switchItem does not, so
 * callers must refresh the view after a toggle.
 */
package com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect;

import android.content.Context;
import android.view.View;

import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;

import java.util.ArrayList;

public abstract class BaseMultiSelectAdapter<T> extends DmBaseAdapter<T> implements MultiSelectable<T> {

    /**
     * 是否是编辑模式
     */
    protected boolean mIsEditMode = false;

    /**
     * 被选中的item
     */
    protected ArrayList<T> mSelectList = new ArrayList<>();

    ///
    ///构造方法
    ///
    protected BaseMultiSelectAdapter(Context context) {
        super(context);
    }

    ///
    ///对列表数据进行设置
    ///
    @Override
    public void setData(ArrayList<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }

        // Keeps the selections that still exist in the new data and replaces each one with the
        // equal instance from mList. Selections with no match are gathered and removed after the
        // loop, because removing them inside the indexed loop would skip entries. Example:
        // selection [A,B] and new data [B',C], where B.equals(B'), gives the selection [B'].
        ArrayList<T> deleteList = new ArrayList<>();
        int size = mSelectList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                T selectItem = mSelectList.get(i);
                int index = mList.indexOf(selectItem);
                if (index >= 0) {
                    mSelectList.set(i, mList.get(index));
                } else {
                    deleteList.add(selectItem);
                }
            }
        }
        mSelectList.removeAll(deleteList);

        notifyDataSetChanged();
    }

    @Override
    public void deleteData(int pos) {
        if (pos >= 0 && pos < mList.size()) {
            T o = mList.get(pos);
            deleteData(o);
        }
    }

    @Override
    public void deleteData(T t) {
        mList.remove(t);
        mSelectList.remove(t);
        notifyDataSetChanged();
    }

    @Override
    public void destroy() {
        super.destroy();
        mSelectList.clear();
    }

    public void setIsEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        if (!mIsEditMode) {
            mSelectList.clear();
        }

        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void switchItem(int pos, View view) {
        switchItem(pos);
    }

    public void switchItem(int pos) {
        switchItem(getItem(pos));
    }

    public void switchItem(T t) {
        // Toggles by equals: an item already selected is removed, and any other item is appended.
        if (mSelectList.contains(t)) {
            mSelectList.remove(t);
        } else {
            mSelectList.add(t);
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
        ArrayList<Integer> posList = new ArrayList<>();
        // Loops over a copy of dataList. The positions come out in selection order, not sorted.
        ArrayList<T> selectedList = new ArrayList<>(dataList);
        for (T t : selectedList) {
            posList.add(getDataPos(t));
        }
        return posList;
    }

    public boolean hasSelected(int pos) {
        return hasSelected(getItem(pos));
    }

    public boolean hasSelected(T t) {
        return mSelectList.contains(t);
    }

    public boolean hasSelectedAll() {
        int count = getCount();
        // An empty list never counts as all selected. Otherwise only the counts are compared,
        // which is correct only while the selection is a subset of the list.
        if (count == 0) return false;
        int selectedCount = getSelectNum();
        return count == selectedCount;
    }
}
