/*
 * Backs the release-history list, where row positions index three parallel arrays of string
 * resources for titles, dates and descriptions, newest first. The constructor puts the title ids
 * into mList. getView inflates or reuses a row, caching its views in a ViewHolder tag. bind sets
 * margins, text and a badge that only the first row can show.
 */
package com.brivanix.kuaiya.web.ui.aboutus.versionchange;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.holder.BaseItemHolder;

class VersionChangeAdapter extends DmBaseAdapter<Integer> {
    VersionChangeAdapter(Context context) {
        super(context);
        // mVersionArray is filled before this loop despite being declared below, because field
        // initializers run right after super(context).
        for (int version : mVersionArray) {
            mList.add(version);
        }
    }

    /**
     * Newest first, 24 entries, so mList gets 24 items and position 0 is history_1_9_11.
     */
    private int[] mVersionArray = new int[]{
            R.string.history_1_9_11_title,
            R.string.history_1_9_10_title,
            R.string.history_1_9_9_title,
            R.string.history_1_9_8_title,
            R.string.history_1_9_7_title,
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
            R.string.history_1_0_title
    };

    /**
     * Must match mVersionArray in length and order. bind indexes this array by position, so a
     * shorter array throws ArrayIndexOutOfBoundsException on the last rows.
     */
    private int[] mDateArray = new int[]{
            R.string.history_1_9_11_date,
            R.string.history_1_9_10_date,
            R.string.history_1_9_9_date,
            R.string.history_1_9_8_date,
            R.string.history_1_9_7_date,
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
            R.string.history_1_0_date
    };

    /**
     * A new release must be inserted at the same index in all three arrays, or rows show
     * mismatched text.
     */
    private int[] mDescArray = new int[]{
            R.string.history_1_9_11_desc,
            R.string.history_1_9_10_desc,
            R.string.history_1_9_9_desc,
            R.string.history_1_9_8_desc,
            R.string.history_1_9_7_desc,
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
            R.string.history_1_0_desc
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One row type, so every row goes through getVersionView.
        return getVersionView(position, convertView, parent);
    }

    private View getVersionView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its child views in a holder tag once; recycled rows reuse it without
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_version_change, null);
            holder.cardView = (CardView) convertView.findViewById(R.id.cardview);
            holder.versionText = (TextView) convertView.findViewById(R.id.textview_version);
            holder.dateText = (TextView) convertView.findViewById(R.id.textview_date);
            holder.descText = (TextView) convertView.findViewById(R.id.textview_desc);
            holder.badgeView = convertView.findViewById(R.id.view_badge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The Integer item is passed, but bind reads all three arrays by position.
        holder.bind(position, getItem(position));
        return convertView;
    }

    private class ViewHolder extends BaseItemHolder<Integer> {
        public CardView cardView;
        public TextView versionText;
        public TextView dateText;
        public TextView descText;
        public View badgeView;

        @Override
        protected void bind(int position, Integer item) {
            // The cast requires the card's parent in listitem_version_change to be a FrameLayout,
            // or it throws ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            // Margins are reset on every bind because a recycled row may carry the first or last
            // row's margins.
            lp.setMargins(0, getTopMargin(position), 0, getBottomMargin(position));
            cardView.setLayoutParams(lp);
            versionText.setText(mVersionArray[position]);
            dateText.setText(mDateArray[position]);
            descText.setText(mDescArray[position]);

            // refresh badge
            if (position == 0 && !VersionHistoryPrefs.getInstance().isSeen()) {
                // Shown only on position 0 while VersionHistoryPrefs reports it unseen; every
                // other row, recycled ones included, is set to GONE.
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }

        private int getTopMargin(int position) {
            // The first row gets the outer vertical margin on top; every other row gets the gap
            // used between cards.
            if (position == 0) {
                return ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical);
            } else {
                return ResourceUtil.getDimensionPixelSize(R.dimen.listitem_blank_height_in_cardview);
            }
        }

        private int getBottomMargin(int position) {
            // With 24 rows, position 23 gets the outer margin; with one row, position 0 gets it at
            // both top and bottom.
            if (position == getCount() - 1) {
                return ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical);
            } else {
                return ResourceUtil.getDimensionPixelSize(R.dimen.listitem_blank_height_in_cardview);
            }
        }
    }
}
