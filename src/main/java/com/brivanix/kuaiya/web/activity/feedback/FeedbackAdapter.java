/*
 * Turns a list of Reply items into chat rows for a ListView. getItemViewType picks one of two
 * layouts per item. getView inflates that layout only when no recycled row is given, caches the
 * row's two text views in a ViewHolder stored as its tag, and then fills in the date and content.
 */
package com.brivanix.kuaiya.web.activity.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows replies in two row layouts. Items whose type equals "dev_reply" use the receive layout, and
 * all others use the send layout.
 */
public class FeedbackAdapter extends BaseAdapter {
    private Context mContext;
    private List<Reply> mReplyList;

    private final int TYPE_SEND = 0;
    private final int TYPE_RECEIVE = 1;

    public FeedbackAdapter(Context context) {
        mContext = context;
        mReplyList = new ArrayList<Reply>();
    }

    /**
     * Keeps a reference to the given list rather than a copy, so later changes to that list show
     * up on the next notifyDataSetChanged.
     */
    public void setData(List<Reply> replyList) {
        mReplyList = replyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mReplyList.size();
    }

    @Override
    public Reply getItem(int position) {
        return mReplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Reply reply = getItem(position);
        if (reply.type.equals("dev_reply")) {
            return TYPE_RECEIVE;
        } else {
            return TYPE_SEND;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Would stay 0 only for a type other than the two constants, and getItemViewType never
        // returns one.
        int resId = 0;
        if (type == TYPE_RECEIVE) {
            resId = R.layout.listitem_feedback_receive;
        } else if (type == TYPE_SEND) {
            resId = R.layout.listitem_feedback_send;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, resId, null);
            holder = new ViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
            holder.contentView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position < getCount()) {
            Reply item = getItem(position);
            // A timestamp is shown at positions 0, 5, 10 and so on. For example, rows 0 and 5 show
            // a date, while rows 1 to 4 hide it with GONE so that it takes no space.
            if (position % 5 == 0) {
                holder.dateView.setVisibility(View.VISIBLE);
                // created_at goes through Long.valueOf and is formatted in the default locale's
                // date and time style.
                holder.dateView.setText(SimpleDateFormat.getDateTimeInstance().format(Long.valueOf(item.created_at)));
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
            // Content is trimmed of leading and trailing whitespace before display.
            holder.contentView.setText(item.content.trim());
        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView dateView;
        public TextView contentView;
    }

}
