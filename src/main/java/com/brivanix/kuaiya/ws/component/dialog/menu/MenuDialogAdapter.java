/*
 * Adapts a list of menu action names to grid cells for MenuDialog. setData pads the list to whole
 * rows of four using the string "null". getView reuses cells through a tagged ViewHolder. The
 * holder's bind disables and hides padding cells and otherwise fills the icon and label from
 * MenuIcons.
 */
package com.brivanix.kuaiya.ws.component.dialog.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.holder.BaseItemHolder;

import java.util.ArrayList;

public class MenuDialogAdapter extends DmBaseAdapter<String> {

    public MenuDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New cells are inflated without a parent, and their child views are looked up once
            // and cached in the tag, so recycled cells skip findViewById.
            convertView = View.inflate(getContext(), R.layout.griditem_menu_dialog, null);

            holder = new ViewHolder();

            holder.rootView = convertView.findViewById(R.id.layout_root);

            holder.icon = (ImageView) convertView
                    .findViewById(R.id.imageview_icon);

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.textview_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(position, getItem(position));

        return convertView;
    }

    @Override
    public void setData(ArrayList<String> list) {
        super.setData(list);

        // Worked case: 6 items gives 6 % 4 = 2 and space = 2, so two placeholders make 8. With 8
        // items, space is 4, which the check below treats as a full row, so nothing is added; 0
        // items likewise adds nothing.
        int size = list.size();

        // pad the last grid row of 4 with "null" placeholder items
        int space = 4 - (size % 4);

        if (space < 4) {
            for (int i = 0; i < space; i++) {
                mList.add("null");
            }
        }
    }

    public class ViewHolder extends BaseItemHolder<String> {

        public View rootView;

        public ImageView icon;

        public TextView titleView;

        protected void bind(int position, String name) {
            // A recycled cell may carry the state of another item, so each branch sets enabled and
            // visibility explicitly. INVISIBLE keeps the placeholder's space in the grid.
            if (name.equals("null")) {
                rootView.setEnabled(false);
                icon.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);
            } else {
                rootView.setEnabled(true);
                icon.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                Drawable drawable = MenuIcons.getIcon(name);

                // A null drawable or a non-positive title id leaves whatever the recycled cell
                // showed before.
                if (drawable != null) {
                    icon.setImageDrawable(drawable);
                }

                int titleRes = MenuIcons.getTitleRes(name);

                if (titleRes > 0) {
                    titleView.setText(titleRes);
                }
            }
        }
    }
}
