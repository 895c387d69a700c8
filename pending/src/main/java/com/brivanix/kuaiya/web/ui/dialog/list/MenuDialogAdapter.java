/*
 * Turns a list of string resource ids into rows for a dialog list. Each row shows one string, with
 * a divider under every row except the last.
 */
package com.brivanix.kuaiya.web.ui.dialog.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.web.ui.base.viewholder.BaseViewHolder;

public class MenuDialogAdapter extends DmBaseAdapter<Integer> {

    public MenuDialogAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then reused. The holder keeps the looked-up views in the
        // row's tag, so reuse skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.listitem_dialog_menu, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textview);
            holder.dividerView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(position, getItem(position));
        return convertView;
    }

    public class ViewHolder extends BaseViewHolder<Integer> {
        public View dividerView;
        public TextView titleView;

        @Override
        protected void bind(int position, Integer resid) {
            titleView.setText(resid.intValue());
            // Both branches set visibility because a reused row may still carry the state of its
            // previous position. For example, with 3 items only position 2 hides its divider.
            if (position == MenuDialogAdapter.this.getCount() - 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
