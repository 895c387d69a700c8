/*
 * Lists string resources in a dialog: each Integer item is a resource id that the row's TextView
 * resolves through setText(int). getView reuses rows through a ListItemHolder kept in the view
 * tag, and bind draws a divider under every row except the last.
 */
package com.brivanix.kuaiya.ws.component.dialog.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.holder.BaseItemHolder;

public class ListDialogAdapter extends DmBaseAdapter<Integer> {

    public ListDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.listitem_dialog_list, null);
            holder = new ListItemHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textview);
            holder.divider = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        holder.bind(position, getItem(position));
        return convertView;
    }

    public class ListItemHolder extends BaseItemHolder<Integer> {
        public TextView titleView;
        public View divider;

        @Override
        protected void bind(int position, Integer item) {
            // Unboxing a null item here would throw a NullPointerException.
            titleView.setText(item.intValue());

            // 最后一项不画分割线
            if (position == ListDialogAdapter.this.getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
