/*
 * Backs a swipe-menu list of clipboard entries, keeping its own copy of the entries and a separate
 * list of selected ones. Callers load entries with setData, switch select mode on or off, then
 * toggle, select or clear entries; each change redraws the list through notifyDataSetChanged. In
 * select mode, row swiping is off and each row shows a check mark that reflects whether its entry
 * is in the selection list. Deleting hands the whole selection to the shared repository.
 */
package com.brivanix.kuaiya.web.activity.clipboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.brivanix.kuaiya.web.R;

import java.util.ArrayList;
import java.util.List;

public class ClipBoardAdapter extends BaseSwipListAdapter {

    /**
     * The adapter's own list: setData clears it and copies the given items in, so the caller's
     * list object is not kept.
     */
    private List<ClipBoardItem> mBoardList;

    private Context mContext;

    private boolean mIsSelectMode;

    /**
     * Membership is tested with contains and remove, so ClipBoardItem equality decides what counts
     * as selected. setData does not clear this list.
     */
    private List<ClipBoardItem> mSelectItemList;

    public ClipBoardAdapter(Context context) {
        this.mContext = context;
        mBoardList = new ArrayList<>();
        mSelectItemList = new ArrayList<>();
    }

    public void setData(List<ClipBoardItem> items) {
        mBoardList.clear();
        mBoardList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Leaving select mode drops the whole selection, so entering it again starts with nothing
     * checked.
     */
    public void setIsSelectMode(boolean isSelect) {
        mIsSelectMode = isSelect;
        if (!mIsSelectMode) {
            mSelectItemList.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return mIsSelectMode;
    }

    /**
     * Toggles one entry. Tapping the same row twice first adds its entry and then removes it,
     * which leaves getSelectNum where it started.
     */
    public void switchItem(int position) {
        ClipBoardItem item = getItem(position);
        if (mSelectItemList.contains(item)) {
            mSelectItemList.remove(item);
        } else {
            mSelectItemList.add(item);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        mSelectItemList.clear();
        mSelectItemList.addAll(mBoardList);
        notifyDataSetChanged();
    }

    public void disSelectAll() {
        mSelectItemList.clear();
        notifyDataSetChanged();
    }

    public int getSelectNum() {
        return mSelectItemList.size();
    }

    /**
     * Returns the live list rather than a copy, so later selection changes show through it.
     */
    public List<ClipBoardItem> getSelectItems() {
        return mSelectItemList;
    }

    // The flag is not used; the selected items are always deleted.
    public void deleteSelectItems(boolean onlyHistory) {
        ClipBoardRepository.INSTANCE.deleteItems(mSelectItemList);
    }

    @Override
    public int getCount() {
        return mBoardList.size();
    }

    @Override
    public ClipBoardItem getItem(int position) {
        return mBoardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row's swipe menu is off while selecting and on otherwise.
     */
    @Override
    public boolean getSwipEnableByPosition(int position) {
        return !mIsSelectMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_clipboard, null);
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.textview_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.textview_content);
            holder.checkView = (ImageView) convertView.findViewById(R.id.imageview_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClipBoardItem item = getItem(position);
        holder.timeView.setText(item.getTimeText());
        holder.contentView.setText(item.content);
        if (mIsSelectMode) {
            if (mSelectItemList.contains(item)) {
                holder.checkView.setImageResource(R.drawable.ic_comm_listitem_select);
                holder.checkView.setBackgroundResource(R.drawable.comm_listitem_check_select_bg);
            } else {
                holder.checkView.setImageResource(-1);
                holder.checkView.setBackgroundResource(R.drawable.comm_listitem_check_unselect_bg);
            }
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView timeView;
        public TextView contentView;
        public ImageView checkView;
    }

}
