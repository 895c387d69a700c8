/*
 * Feeds the category list with one row per entry in ReceiveFileCategories, each showing that
 * category's icon, title and item count. Rows are recycled through a ViewHolder stored in the
 * view's tag. Every value is re-read from the categories on each getView call, so
 * notifyDataSetChanged is enough to show new counts.
 */
package com.brivanix.kuaiya.web.activity.receivefile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

public class ReceiveFileAdapter extends BaseAdapter {
    private Context mContext;

    public ReceiveFileAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return ReceiveFileCategories.INSTANCE.getCategoryCount();
    }

    @Override
    public Integer getItem(int position) {
        // Returns the title's string resource id, not the text itself.
        return ReceiveFileCategories.INSTANCE.getTitleRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(this.mContext, R.layout.listitem_receivefile, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_title);
            viewHolder.num = (TextView) convertView.findViewById(R.id.textview_num);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.icon.setImageResource(ReceiveFileCategories.INSTANCE.getIconRes(position));
        viewHolder.title.setText(ReceiveFileCategories.INSTANCE.getTitleRes(position));
        // String.valueOf is needed because TextView.setText(int) would treat a bare count as a
        // string resource id.
        viewHolder.num.setText(String.valueOf(ReceiveFileCategories.INSTANCE.getItemCount(position)));

        return convertView;
    }

    private final class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView num;
    }
}
