/*
 * Binds each category row of the type picker. getView reuses the ViewHolder stored in a recycled
 * row's tag, or inflates a row and caches a new holder. bindData then sets the text from the
 * item's string resource id and picks a top, middle or bottom background by position. Selection
 * state is answered through the base class's hasSelected.
 */
package com.brivanix.kuaiya.ws.component.feedback.selecttype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.adapter.singleselect.BaseSingleSelectAdapter;
import com.brivanix.kuaiya.ws.component.list.holder.BaseSingleSelectViewHolder;

public class SelectTypeAdapter extends BaseSingleSelectAdapter<Integer> {
    public SelectTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(getContext(), ResourceIds.layout.listitem_comm_text_single_select, null);
            holder = new ViewHolder();
            holder.rootView = view.findViewById(ResourceIds.id.layout_root);
            holder.textView = (TextView) view.findViewById(ResourceIds.id.textview);
            holder.selectImageView = (ImageView) view.findViewById(ResourceIds.id.imageview_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bindData(position, getItem(position));
        return view;
    }

    public class ViewHolder extends BaseSingleSelectViewHolder<Integer> {
        public View rootView;
        public TextView textView;
        @Override
        protected void bindData(int position, Integer data) {
            super.bindData(position, data);
            // The Integer unboxes to an int, so TextView loads it as a string resource id.
            textView.setText(data);
            // count is decremented inside the comparison, so the else-if tests against the last
            // index. With nine rows, position 0 gets the top background, 8 the bottom and 1 to 7
            // the middle. A single row gets only the top background, because the first branch
            // wins.
            int count = getCount();
            if (position == 0) {
                rootView.setBackgroundResource(ResourceIds.drawable.itemview_top_bg);
            } else if (position == --count) {
                rootView.setBackgroundResource(ResourceIds.drawable.itemview_bottom_bg);
            } else {
                rootView.setBackgroundResource(ResourceIds.drawable.itemview_middle_bg);
            }
        }

        @Override
        public boolean isItemSelected(int position, Integer data) {
            return hasSelected(position, data);
        }
    }
}
