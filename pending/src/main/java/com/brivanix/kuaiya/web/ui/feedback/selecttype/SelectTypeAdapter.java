/*
 * Single-select list adapter whose items are Integer values, shown through a recycled row layout
 * with a text and a select mark; each row asks the adapter's hasSelected whether it is selected.
 */
package com.brivanix.kuaiya.web.ui.feedback.selecttype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.singleselect.BaseSingleSelectAdapter;
import com.brivanix.kuaiya.ws.component.viewholder.select.BaseSelectViewHolder;

public class SelectTypeAdapter extends BaseSingleSelectAdapter<Integer> {

    public SelectTypeAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // New rows inflate the layout once and cache their views in a holder kept as the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.listitem_comm_text_single_select, null);
            holder = new ItemHolder();
            holder.rootView = convertView.findViewById(R.id.layout_root);
            holder.textView = (TextView) convertView.findViewById(R.id.textview);
            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.bind(position, getItem(position));

        return convertView;
    }

    public class ItemHolder extends BaseSelectViewHolder<Integer> {

        public View rootView;
        public TextView textView;

        @Override
        public boolean isSelected(int position, Integer item) {
            return hasSelected(position, item);
        }

        @Override
        protected void bind(int position, Integer item) {
            super.bind(position, item);
            // The Integer unboxes to int, so this resolves to setText(int) and each item is read
            // as a string resource id.
            textView.setText(item);

            int restItemNum = getCount();

            // Picks the background by position: with 3 rows, 0 gets top, 2 gets bottom and 1 gets
            // middle; a single row matches position 0 first and gets the top style.
            if (position == 0) {
                rootView.setBackgroundResource(R.drawable.itemview_top_bg);
            } else if (position == --restItemNum) {
                rootView.setBackgroundResource(R.drawable.itemview_bottom_bg);
            } else {
                rootView.setBackgroundResource(R.drawable.itemview_middle_bg);
            }
        }

    }

}
