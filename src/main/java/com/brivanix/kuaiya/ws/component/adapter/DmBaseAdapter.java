/*
 * Base list adapter that keeps items in an ArrayList and holds the context only through a weak
 * reference. Each add, replace or delete method changes mList and then refreshes the attached
 * views; addData skips the refresh for null input. destroy empties the list and sets the public
 * mIsDestroyed flag.
 */
package com.brivanix.kuaiya.ws.component.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class DmBaseAdapter<T> extends BaseAdapter {

    /**
     * Weak, so the adapter does not keep the context alive; getContext and getActivity may return
     * null once it is gone.
     */
    private WeakReference<Context> mContextRef;
    public boolean mIsDestroyed;
    protected ArrayList<T> mList;

    public DmBaseAdapter(Context context) {
        mContextRef = new WeakReference<Context>(context);
        mList = new ArrayList<T>();
    }

    protected Context getContext() {
        return mContextRef.get();
    }

    /**
     * Requires that the constructor was given an Activity, or the cast throws.
     */
    protected Activity getActivity() {
        return (Activity) mContextRef.get();
    }

    public void setData(ArrayList<T> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        // Null items are ignored and trigger no refresh.
        if (item != null) {
            mList.add(item);
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList<T> list) {
        if (list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public ArrayList<T> getData() {
        return mList;
    }

    public void deleteData(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void deleteData(T item) {
        mList.remove(item);
        notifyDataSetChanged();
    }

    public boolean containsData(T item) {
        return mList.contains(item);
    }

    public int getDataPos(T item){
        return mList.indexOf(item);
    }

    public void destroy() {
        mList.clear();
        mIsDestroyed = true;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing; with 3 items, 0 to 2 are
        // valid and -1 or 3 give null.
        if (position >= 0 && position <= mList.size() - 1) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    public int getListItemHeight() {
        return 62;
    }

    public float getListItemMargin() {
        return 1.0f;
    }

    public int getGridColumnNum() {
        return 4;
    }

    public int getGridItemMargin() {
        return 6;
    }

}
