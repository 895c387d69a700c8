/*
 * Backs the popup list with PopupItem rows, each showing an icon, a title and a check mark on the
 * selected row. Each setter triggers a redraw. getView reuses a tagged holder for recycled rows,
 * and the holder decides the check mark and background for each position.
 */
package com.brivanix.kuaiya.web.ui.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

import java.util.ArrayList;

public class DmListPopupWindowAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PopupItem> mItemList;
    /**
     * Starts at 0, so the first row shows the check mark until another position is set.
     */
    private int mSelectPos;

    public DmListPopupWindowAdapter(Context context) {
        mContext = context;
        mItemList = new ArrayList<PopupItem>();
    }

    public void setData(ArrayList<PopupItem> itemList) {
        mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    public void setSelectPos(int pos) {
        mSelectPos = pos;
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DmListItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_popupwindow_dmlist, null);
            holder = new DmListItemHolder();
            holder.rootView = convertView.findViewById(R.id.layout_root);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            convertView.setTag(holder);
        } else {
            holder = (DmListItemHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return convertView;
    }

    public class DmListItemHolder {
        public View rootView;
        public ImageView iconView;
        public TextView titleView;
        public ImageView selectView;

        public void bind(PopupItem item, int position) {
            iconView.setImageResource(item.iconRes);
            titleView.setText(item.titleText);
            // Only the row whose position equals mSelectPos shows the mark; GONE removes its space
            // on the other rows.
            selectView.setVisibility(position == mSelectPos ? View.VISIBLE : View.GONE);
            // The last row gets the bottom background; with three items, row 2 gets it and rows 0
            // and 1 get the plain one. Recycled views are reset both ways, so a row that was last
            // before loses it.
            if (position == getCount() - 1) {
                rootView.setBackgroundResource(R.drawable.popupwindow_dmlist_item_bottom_bg);
            } else {
                rootView.setBackgroundResource(R.drawable.comm_bg__white_black300);
            }
        }
    }

}
