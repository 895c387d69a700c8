package lib.app.core.kit.module.pager.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a list of items, one page per item. It also remembers the current item:
 * the one the pager shows (onPageSelected) or the one a caller names (setCurrentFile).
 * Pages are rebuilt on every refresh.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    private final Context mContext;
    private final ArrayList<T> mItems = new ArrayList<>();
    private T mCurrentItem;
    /**
     * Told when the user taps a page; pages built by subclasses hand their taps to it.
     */
    protected View.OnClickListener itemListener;

    public BasePagerAdapter(Context context) {
        mContext = context;
    }

    public void setItemListener(View.OnClickListener listener) {
        itemListener = listener;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Replaces the items (a null list empties the pager) and rebuilds the pages.
     */
    public void setItems(ArrayList<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        refresh();
    }

    /**
     * The live list; a caller's changes show after refresh().
     */
    public ArrayList<T> getItems() {
        return mItems;
    }

    /**
     * @return the item of the page, or null for a position outside the list
     */
    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    /**
     * Removes the item and rebuilds the pages.
     */
    public void remove(T item) {
        if (mItems.remove(item)) {
            refresh();
        }
    }

    public int indexOf(T item) {
        return mItems.indexOf(item);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt when the data changes, so removed and reordered items never keep a
     * stale page.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void setCurrentFile(T item) {
        mCurrentItem = item;
    }

    public T getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * @return true while the current item is still one of the items
     */
    public boolean hasCurrentItem() {
        return mCurrentItem != null && mItems.contains(mCurrentItem);
    }

    /**
     * Called by the owner when the pager settles on a page; the page's item becomes the current
     * one.
     */
    public void onPageSelected(int position) {
        T item = getItem(position);
        if (item != null) {
            mCurrentItem = item;
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Drops the items and the current item when the pager goes away.
     */
    public void release() {
        mItems.clear();
        mCurrentItem = null;
        notifyDataSetChanged();
    }
}
