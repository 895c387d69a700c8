/*
 * Rows are recycled through a holder kept in the view tag; the base single-select classes own the
 * selection mark and ask the holder's isSelected, which defers to the adapter's hasSelected. Each
 * row's background follows its position, and its text comes from LanguageCodes unless the flag
 * below is turned off.
 */
package com.brivanix.kuaiya.web.ui.multiLanguage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.singleselect.BaseSingleSelectAdapter;
import com.brivanix.kuaiya.ws.component.holder.singleselect.SingleSelectItemHolder;

/**
 * Single-select list of language keys. Each row shows the name from LanguageCodes and a
 * selection mark.
 */
public class MultiLanguageAdapter extends BaseSingleSelectAdapter<String> {

    /**
     * Once false, bind no longer sets row text, so rows keep whatever text they already show.
     */
    public boolean mNeedSetLanguageTextView = true;

    public MultiLanguageAdapter(Context context) {
        super(context);
    }

    public void setNeedSetLanguageTextView(boolean needSetLanguageTextView) {
        mNeedSetLanguageTextView = needSetLanguageTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            View itemView = View.inflate(getContext(), R.layout.listitem_comm_text_single_select, null);
            holder = new ItemViewHolder();
            holder.rootView = itemView.findViewById(R.id.layout_root);
            holder.textView = itemView.findViewById(R.id.textview);
            holder.selectView = itemView.findViewById(R.id.imageview_select);
            itemView.setTag(holder);
            convertView = itemView;
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.bind(position, getItem(position));
        return convertView;
    }

    private class ItemViewHolder extends SingleSelectItemHolder<String> {
        public View rootView;
        public TextView textView;

        @Override
        protected void bind(int position, String itemData) {
            // selectView is declared in the base holder, and the base bind runs before the
            // background and text are set here.
            super.bind(position, itemData);
            // Position 0 is tested first, so a one-row list gets the top background, not the
            // bottom one.
            if (position == 0) {
                rootView.setBackgroundResource(R.drawable.itemview_top_bg);
            } else if (position == getCount() - 1) {
                rootView.setBackgroundResource(R.drawable.itemview_bottom_bg);
            } else {
                rootView.setBackgroundResource(R.drawable.itemview_middle_bg);
            }

            if (mNeedSetLanguageTextView) {
                // Each key maps to a string resource ID, which setText then resolves.
                textView.setText(LanguageCodes.getLanguageNameResId(itemData));
            }
        }

        @Override
        public boolean isSelected(int position, String itemData) {
            return hasSelected(position, itemData);
        }
    }
}
