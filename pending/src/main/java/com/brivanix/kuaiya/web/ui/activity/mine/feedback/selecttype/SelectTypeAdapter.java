/*
 * Binds the feedback-type string resource ids to list rows in a single-select list. getView reuses
 * each row's ViewHolder through the view tag, and bind sets the text, shows the check icon only on
 * the selected position and picks a background by the row's place in the list.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.feedback.selecttype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.adapter.singleselect.BaseSingleSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.holder.BaseViewHolder;

public class SelectTypeAdapter extends BaseSingleSelectAdapter<Integer> {
    public SelectTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // stored in its tag.
        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.listitem_comm_text_single_select, null);
            holder = new ViewHolder();

            holder.rootLayout = convertView.findViewById(R.id.layout_root);
            holder.textView = (TextView) convertView.findViewById(R.id.textview);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.imageview_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(position, getItem(position));

        return convertView;
    }

    public class ViewHolder extends BaseViewHolder<Integer> {
        public View rootLayout;
        public TextView textView;
        public ImageView selectIcon;

        @Override
        protected void bind(int position, Integer data) {
            // data is a string resource id, so setText loads the label in the current language.
            textView.setText(data);
            // GONE removes the icon's space on rows that are not selected.
            selectIcon.setVisibility(mSelectPos == position ? View.VISIBLE : View.GONE);

            int count = getCount();
            // With eight rows, 0 gets the top background, 7 the bottom one and 1 to 6 the middle
            // one; a single row counts as top.
            if(position == 0) {
                rootLayout.setBackgroundResource(R.drawable.itemview_top_bg);
            } else if(position == count - 1) {
                rootLayout.setBackgroundResource(R.drawable.itemview_bottom_bg);
            } else {
                rootLayout.setBackgroundResource(R.drawable.itemview_middle_bg);
            }
        }
    }
}
