/*
 * A multi-select list adapter that shows each FeedbackItem as one block of labelled text lines.
 * Rows use alternating background colors and keep their views in an ItemViewHolder stored as the
 * row's tag, so recycled rows are rebound instead of inflated again. The holder asks the adapter
 * for edit mode and selection state, which links the base holder's check display to this adapter's
 * selection set.
 */
package com.brivanix.kuaiya.web.ui.lookfeedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.feedback.model.FeedbackItem;
import com.brivanix.kuaiya.ws.base.time.TimeUtil;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.list.holder.BaseViewHolder;

public class LookFeedbackAdapter extends BaseMultiSelectAdapter<FeedbackItem> {
    protected LookFeedbackAdapter(Context context) {
        super(context);
    }

    @Override
    public void switchItem(int position, View animView) {
        super.switchItem(position, animView);

        try {
            ItemViewHolder holder = (ItemViewHolder) animView.getTag();
            holder.isItemSelected(getItem(position));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ItemViewHolder holder;
        // New rows are inflated once and their views cached in the holder; recycled rows reuse the
        // holder from the tag.
        if(convertView == null) {
            holder = new ItemViewHolder();
            itemView = View.inflate(getContext(), R.layout.listitem_lookfeedback, null);
            holder.rootView = itemView.findViewById(R.id.layout_root);
            holder.textView = (TextView) itemView.findViewById(R.id.textview);
            holder.selectView = (ImageView) itemView.findViewById(R.id.imageview_select);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ItemViewHolder) itemView.getTag();
        }

        holder.bindItem(position, getItem(position));

        return itemView;
    }

    public class ItemViewHolder extends BaseViewHolder {
        public View rootView;
        public TextView textView;

        @SuppressWarnings("unchecked")
        @Override
        protected void bindData(int position, Object item) {
            bindItem(position, (FeedbackItem) item);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean isSelected(Object item) {
            return isItemSelected((FeedbackItem) item);
        }

        protected void bindItem(int position, FeedbackItem item) {
            // Alternating backgrounds: even positions such as 0 and 2 get black_100, odd ones get
            // white.
            if(position % 2 == 0) {
                rootView.setBackgroundColor(ResourceUtil.getColor(R.color.black_100));
            } else {
                rootView.setBackgroundColor(ResourceUtil.getColor(R.color.white));
            }

            // Builds one line per field, each with a Chinese label, in a fixed order; the final
            // channel line has no trailing newline.
            String feedbackTip = "";
            feedbackTip = feedbackTip.concat("类型：").concat(item.type).concat("\n");
            feedbackTip = feedbackTip.concat("问题描述：").concat(item.description).concat("\n");
            feedbackTip = feedbackTip.concat("用户信息：").concat(item.userInfo.toString()).concat("\n");
            // The time is shown in year-month-day hour:minute format.
            feedbackTip = feedbackTip.concat("时间：").concat(TimeUtil.format(item.time, "yyyy-MM-dd HH:mm")).concat("\n");
            feedbackTip = feedbackTip.concat("手机型号：").concat(item.phoneModel).concat("\n");
            feedbackTip = feedbackTip.concat("手机系统：").concat(item.phoneSystem).concat("\n");
            feedbackTip = feedbackTip.concat("App版本：").concat(item.appVersion).concat("\n");
            feedbackTip = feedbackTip.concat("App渠道：").concat(item.channel);
            textView.setText(feedbackTip);

            // Runs after the text is set, so the check display matches the adapter's current
            // selection for this item.
            refreshSelectState(item);
        }

        @Override
        public boolean isEditMode() {
            // Reads the adapter's edit flag, so every holder follows the adapter's mode.
            return mIsEditMode;
        }

        public boolean isItemSelected(FeedbackItem item) {
            return hasSelected(item);
        }
    }
}
