/*
 * Turns three parallel resource-id tables into a list of version history cards. The constructor
 * fills the base adapter's list with one entry per title id, getView reuses or inflates a card
 * layout, and the inner holder fills it by position from the title, date and description tables.
 * The first card gets a badge only while VersionChangeManager reports the history unseen, and the
 * first and last cards get wider outer margins than the gaps between cards.
 */
package com.brivanix.kuaiya.ws.component.ui.aboutus.versionchange;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.resource.ColorUtil;
import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.viewholder.AdapterItemHolder;

class VersionChangeAdapter extends DmBaseAdapter<Integer> {

    /**
     * Entries run newest first; position 0 is the only card that can carry the unseen badge, so
     * the order here decides which card is flagged.
     */
    private int[] mVersionArray = {
            //注意：新增历史版本时，需在代码的最顶端加入
                R.string.history_1_9_6_title,
                R.string.history_1_9_5_title,
                R.string.history_1_9_2_title,
                R.string.history_1_9_1_title,
                R.string.history_1_9_title,
                R.string.history_1_8_1_title,
                R.string.history_1_8_title,
                R.string.history_1_7_1_title,
                R.string.history_1_7_title,
                R.string.history_1_6_title,
                R.string.history_1_5_title,
                R.string.history_1_4_1_title,
                R.string.history_1_4_title,
                R.string.history_1_3_1_title,
                R.string.history_1_3_title,
                R.string.history_1_2_title,
                R.string.history_1_1_1_title,
                R.string.history_1_1_title,
                R.string.history_1_0_title,
    };

    /**
     * Matched to the title table by index: the date and description at index i are shown on the
     * card whose title is at index i, so all three tables need the same order and at least as many
     * entries as titles.
     */
    private int[] mDateArray = {
            R.string.history_1_9_6_date,
            R.string.history_1_9_5_date,
            R.string.history_1_9_2_date,
            R.string.history_1_9_1_date,
            R.string.history_1_9_date,
            R.string.history_1_8_1_date,
            R.string.history_1_8_date,
            R.string.history_1_7_1_date,
            R.string.history_1_7_date,
            R.string.history_1_6_date,
            R.string.history_1_5_date,
            R.string.history_1_4_1_date,
            R.string.history_1_4_date,
            R.string.history_1_3_1_date,
            R.string.history_1_3_date,
            R.string.history_1_2_date,
            R.string.history_1_1_1_date,
            R.string.history_1_1_date,
            R.string.history_1_0_date,
    };

    private int[] mDescArray = {
            R.string.history_1_9_6_desc,
            R.string.history_1_9_5_desc,
            R.string.history_1_9_2_desc,
            R.string.history_1_9_1_desc,
            R.string.history_1_9_desc,
            R.string.history_1_8_1_desc,
            R.string.history_1_8_desc,
            R.string.history_1_7_1_desc,
            R.string.history_1_7_desc,
            R.string.history_1_6_desc,
            R.string.history_1_5_desc,
            R.string.history_1_4_1_desc,
            R.string.history_1_4_desc,
            R.string.history_1_3_1_desc,
            R.string.history_1_3_desc,
            R.string.history_1_2_desc,
            R.string.history_1_1_1_desc,
            R.string.history_1_1_desc,
            R.string.history_1_0_desc,
    };

    /**
     * One list entry per title id, in table order; the list's size sets how many cards appear and
     * so which position counts as last.
     */
    VersionChangeAdapter(Context context) {
        super(context);
        for(int version : mVersionArray) {
            mList.add(version);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getVersionView(position, convertView, parent);
    }

    /**
     * Views handed back by the list are reused with the holder kept in their tag, so only new rows
     * pay for inflating and looking up child views.
     */
    private View getVersionView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_version_change, null);
            holder.cardView = (CardView) convertView.findViewById(R.id.cardview);
            holder.versionView = (TextView) convertView.findViewById(R.id.textview_version);
            holder.dateView = (TextView) convertView.findViewById(R.id.textview_date);
            holder.descView = (TextView) convertView.findViewById(R.id.textview_desc);
            holder.badgeView = convertView.findViewById(R.id.view_badge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item value is passed along, but bind reads every table by position, so the text
        // shown follows the position.
        holder.bind(position, getItem(position));
        return convertView;
    }

    private class ViewHolder extends AdapterItemHolder<Integer> {
        public CardView cardView;
        public TextView versionView;
        public TextView dateView;
        public TextView descView;
        public View badgeView;
        @Override
        protected void bind(int position, Integer resId) {
            // The card's parent in the item layout must be a FrameLayout for this cast to hold.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            //首项的上边距与末项的下边距较大，其余项上下使用卡片间距
            lp.setMargins(0, getTopMargin(position), 0, getBottomMargin(position));
            cardView.setLayoutParams(lp);
            versionView.setText(mVersionArray[position]);
            dateView.setText(mDateArray[position]);
            descView.setText(mDescArray[position]);
            if (position == 0 && !VersionChangeManager.getInstance().isVersionSeen()) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }

        private int getTopMargin(int position) {
            if (position == 0) {
                return ColorUtil.getPixelSize(R.dimen.itemview_margin_vertical);
            } else {
                return ColorUtil.getPixelSize(R.dimen.listitem_blank_height_in_cardview);
            }
        }

        /**
         * With 19 items, position 18 gets the larger bottom margin; a list of one item gets the
         * larger margin on both sides.
         */
        private int getBottomMargin(int position) {
            if (position == VersionChangeAdapter.this.getCount()- 1) {
                return ColorUtil.getPixelSize(R.dimen.itemview_margin_vertical);
            } else {
                return ColorUtil.getPixelSize(R.dimen.listitem_blank_height_in_cardview);
            }
        }
    }
}
