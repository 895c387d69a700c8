/*
 * Feeds the version history list from three fixed arrays of string resource IDs, ordered as
 * displayed with position 0 at the top. The constructor adds one entry per title so the rows match
 * the titles. getView reuses rows through a ViewHolder stored in each view's tag. bindData sets
 * every per-row visibility on each call: the connector pieces for the first and last rows, and a
 * badge on the first row while the history is unread.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.aboutus.versionchange;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.LanguageSettings;
import com.brivanix.kuaiya.web.ui.base.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.web.ui.base.holder.BaseViewHolder;

public class VersionChangeAdapter extends DmBaseAdapter<Integer>
{
    /**
     * The title, date and description arrays are parallel: row i reads index i from each. An entry
     * must be added or removed at the same index in all three, or rows will pair the wrong text.
     */
    private int[] mVersionArray = new int[]{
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

    private int[] mDateArray = new int[]{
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

    private int[] mDescArray = new int[]{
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


    public VersionChangeAdapter(Context context)
    {
        super(context);

        // One element per title goes into mList, so the title array sets the number of rows. The
        // other two arrays are indexed by the same positions and must be at least as long.
        for (int v : mVersionArray)
        {
            mList.add(v);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getVersionView(position, convertView, parent);
    }

    /**
     * A new row is inflated and its child views cached in a holder stored as the tag. A recycled
     * row gets its holder back from the tag. Because bindData sets every visibility explicitly, no
     * state carries over from the row's earlier position.
     */
    private View getVersionView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if (view == null)
        {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.listitem_version_change, null);
            holder.firstTopView = view.findViewById(R.id.view_first_top);
            holder.topView = view.findViewById(R.id.view_top);
            holder.versionTextView = (TextView)view.findViewById(R.id.textview_version);
            holder.dateTextView = (TextView)view.findViewById(R.id.textview_date);
            holder.descTextView = (TextView)view.findViewById(R.id.textview_desc);
            holder.lastBottomView = view.findViewById(R.id.view_last_bottom);
            holder.bottomView = view.findViewById(R.id.view_bottom);
            holder.badgeView = view.findViewById(R.id.view_badge);
            view.setTag(holder);
        }
        else
            holder = (ViewHolder)view.getTag();

        holder.bindData(position, getItem(position));

        return view;
    }


    private class ViewHolder extends BaseViewHolder<Integer>
    {
        public View firstTopView;
        public View topView;
        public TextView versionTextView;
        public TextView dateTextView;
        public TextView descTextView;
        public View lastBottomView;
        public View bottomView;
        public View badgeView;

        @Override
        protected void bindData(int position, Integer data)
        {
            // The first row swaps its top connector for firstTopView, and the last row swaps its
            // bottom connector for lastBottomView. If getCount is 14, position 0 shows
            // firstTopView, position 13 shows lastBottomView, and positions 1 to 12 show both
            // ordinary connectors.
            firstTopView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            topView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            lastBottomView.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
            bottomView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            // Texts are read from the arrays by position; the data argument holds the same title
            // ID and is not used.
            versionTextView.setText(mVersionArray[position]);
            dateTextView.setText(mDateArray[position]);
            descTextView.setText(mDescArray[position]);

            // Only the top row can show the badge, and only until VersionChangeActivity marks the
            // history read.
            if (position ==0 && !LanguageSettings.getInstance().isVersionHistoryRead())
                badgeView.setVisibility(View.VISIBLE);
            else
                badgeView.setVisibility(View.GONE);
        }
    }
}
