/*
 * Backs a popup list of icon-and-title rows and marks one row as selected. Callers feed items
 * through setData and the selected index through setSelectPos, and each call refreshes the list.
 * getView reuses row views by keeping a PopupItemHolder in the view's tag and rebinding it to the
 * new position.
 */
package com.brivanix.kuaiya.ws.component.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.ComponentResources.DrawableIds;
import com.brivanix.kuaiya.ws.component.ComponentResources.Ids;
import com.brivanix.kuaiya.ws.component.ComponentResources.LayoutIds;

import java.util.ArrayList;

/**
 * @ClassName: DmListPopupWindowAdapter
 * @Description: DmListPopupWindow专用适配器
 */
public class DmListPopupWindowAdapter extends BaseAdapter {

    private ArrayList<PopupItem> mItemList;
    private Context mContext;

    /**
     * 当前选中位置
     */
    private int mSelectPos;

    public DmListPopupWindowAdapter(Context context) {
        mContext = context;
        mItemList = new ArrayList<>();
    }

    public void setData(ArrayList<PopupItem> itemList) {
        // Appends rather than replaces: calling setData twice with three items each leaves six
        // rows.
        mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * 设置当前选中项
     *
     * @param position 选中位置
     */
    public void setSelectPos(int position) {
        mSelectPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public PopupItem getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the current order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupItemHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent; the holder built once here is kept in the tag so later
            // reuse skips the findViewById lookups.
            convertView = View.inflate(mContext, LayoutIds.listitem_popupwindow_dmlist, null);
            holder = new PopupItemHolder();
            holder.rootLayout = convertView.findViewById(Ids.layout_root);
            holder.iconView = (ImageView) convertView.findViewById(Ids.imageview_icon);
            holder.titleView = (TextView) convertView.findViewById(Ids.textview_title);
            holder.selectView = (ImageView) convertView.findViewById(Ids.imageview_select);
            convertView.setTag(holder);
        } else {
            holder = (PopupItemHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return convertView;
    }

    public class PopupItemHolder {
        public View rootLayout;
        public ImageView iconView;
        public TextView titleView;
        public ImageView selectView;

        public void bind(PopupItem item, int position) {
            iconView.setImageDrawable(item.getIcon());
            titleView.setText(item.getTitle());
            selectView.setVisibility(position == mSelectPos ? View.VISIBLE : View.GONE);

            // Both branches set a background because a recycled row may come from a different
            // position; with 3 items only position 2 gets the bottom background.
            if (position == getCount() - 1) {
                rootLayout.setBackgroundResource(DrawableIds.popupwindow_dmlist_item_bottom_bg);
            } else {
                rootLayout.setBackgroundResource(DrawableIds.comm_bg__white_black300);
            }
        }
    }
}
