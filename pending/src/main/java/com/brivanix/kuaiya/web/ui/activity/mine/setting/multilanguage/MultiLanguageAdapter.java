/*
 * Lists language codes and marks the one in use with a check icon. The selection is a single
 * string, mSelectType, set with setLanguageType, and not the position-based selection of the base
 * class. bind shows the readable name from LanguageNames and picks the top, middle or bottom
 * background by row position.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting.multilanguage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.holder.BaseViewHolder;

public class MultiLanguageAdapter extends BaseMultiSelectAdapter<String> {
    /**
     * Starts as "", which is also a code in the fragment's list, so before setLanguageType that
     * row shows as selected.
     */
    private String mSelectType = "";

    public MultiLanguageAdapter(Context context) {
        super(context);
    }

    public String getLanguageType() {
        return mSelectType;
    }

    public void setLanguageType(String languageType) {
        mSelectType = languageType;
        // Redraws the rows so the icon moves to the new code.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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

    private class ViewHolder extends BaseViewHolder<String> {
        public View rootLayout;
        public TextView textView;
        public ImageView selectIcon;

        @Override
        protected void bind(int position, String data) {
            // With six rows, 0 gets the top background, 5 the bottom one and 1 to 4 the middle
            // one.
            if(position == 0) {
                rootLayout.setBackgroundResource(R.drawable.itemview_top_bg);
            } else if(position == getCount() - 1) {
                rootLayout.setBackgroundResource(R.drawable.itemview_bottom_bg);
            } else {
                rootLayout.setBackgroundResource(R.drawable.itemview_middle_bg);
            }

            textView.setText(LanguageNames.getDisplayName(data));
            // The check compares codes, so exactly the rows equal to mSelectType show it;
            // INVISIBLE keeps the icon's space so the text does not shift.
            selectIcon.setVisibility(data.equals(mSelectType) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
