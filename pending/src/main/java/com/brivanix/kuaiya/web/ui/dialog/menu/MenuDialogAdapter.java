/*
 * Supplies menu action tags to the grid in MenuDialog and draws each one as an icon above a label.
 * Padding cells carry the "null" tag and are drawn disabled and invisible. INVISIBLE rather than
 * GONE keeps their space, so the real items keep their grid positions.
 */
package com.brivanix.kuaiya.web.ui.dialog.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.web.ui.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class MenuDialogAdapter extends DmBaseAdapter<String> {

    public MenuDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(ArrayList<String> data) {
        super.setData(data);
        // pad with "null" placeholders so the last grid row of 4 is full
        int count = 4 - data.size() % 4;
        // For example, 6 tags give 4 - 2 = 2 placeholders, 8 cells in all. 8 tags give 4 - 0 = 4,
        // which this check skips, and an empty list likewise stays empty. Placeholders go onto
        // mList, the adapter's backing list.
        if (count < 4) {
            for (int i = 0; i < count; i++) {
                mList.add("null");
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.griditem_menu_dialog, null);
            holder = new ViewHolder();
            holder.layoutRoot = convertView.findViewById(R.id.layout_root);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(position, getItem(position));
        return convertView;
    }

    public class ViewHolder extends BaseViewHolder<String> {
        public View layoutRoot;
        public TextView titleView;
        public ImageView iconView;

        @Override
        protected void bind(int position, String tag) {
            // Every view state is set in both branches because a reused cell may last have shown
            // the other kind of item.
            if (tag.equals("null")) {
                layoutRoot.setEnabled(false);
                iconView.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);
            } else {
                layoutRoot.setEnabled(true);
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                int resid = MenuDialog.MenuItemMapper.iconFor(tag);
                // Ids are applied only when positive, so the mapper's -1 never reaches
                // setImageResource or setText.
                if (resid > 0) {
                    iconView.setImageResource(resid);
                }

                resid = MenuDialog.MenuItemMapper.labelFor(tag);
                if (resid > 0) {
                    titleView.setText(resid);
                }
            }
        }
    }
}
