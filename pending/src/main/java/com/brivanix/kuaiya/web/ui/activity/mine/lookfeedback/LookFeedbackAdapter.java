/*
 * List adapter that renders each FeedbackData as one text block with alternating row backgrounds,
 * plus a selection indicator handled through the multi-select base class. getView inflates a row
 * once, keeps its views in a ViewHolder stored as the row's tag, and rebinds the row on every call
 * via bindFeedback. Selection state is read through the outer adapter's hasSelected and
 * mIsEditMode.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.lookfeedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.resource.ResourceUtil;
import com.brivanix.kuaiya.ws.base.time.TimeUtil;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.feedback.model.FeedbackData;
import com.brivanix.kuaiya.ws.component.list.holder.BaseSelectViewHolder;

/**
 * 意见反馈列表Adapter
 */
public class LookFeedbackAdapter extends BaseMultiSelectAdapter<FeedbackData> {

    protected LookFeedbackAdapter(final Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the holder stored in the tag, so a row is inflated and searched for
        // its views only the first time.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_lookfeedback, null);
            viewHolder.rootView = convertView.findViewById(R.id.layout_root);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.textview);
            viewHolder.selectImageView = (ImageView) convertView.findViewById(R.id.imageview_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindFeedback(position, getItem(position));
        return convertView;
    }

    public class ViewHolder extends BaseSelectViewHolder {

        public View rootView;

        public TextView contentText;

        @Override
        protected void bindData(final int index, final Object mediaData) {
            // The base holder passes items as Object; they are assumed to be FeedbackData,
            // otherwise the cast throws ClassCastException.
            bindFeedback(index, (FeedbackData) mediaData);
        }

        @Override
        public boolean isItemSelected(final Object object) {
            return isSelected((FeedbackData) object);
        }

        protected void bindFeedback(final int position, final FeedbackData feedback) {
            // Even positions get black_100 and odd positions get white; for example, rows 0, 1 and
            // 2 become black_100, white, black_100.
            if (position % 2 == 0) {
                rootView.setBackgroundColor(ResourceUtil.getColor(R.color.black_100));
            } else {
                rootView.setBackgroundColor(ResourceUtil.getColor(R.color.white));
            }
            String text = "";
            // Eight labelled lines are joined by newlines, the last without a trailing newline.
            // String.concat throws NullPointerException on a null argument, so every string field
            // used here must be non-null.
            text = text.concat("类型：").concat(feedback.type).concat("\n").
                    concat("问题描述：").concat(feedback.content).concat("\n").
                    concat("用户信息：").concat(feedback.userInfo.toString()).concat("\n").
                    concat("时间：").concat(TimeUtil.format(feedback.time, "yyyy-MM-dd HH:mm")).concat("\n").
                    concat("手机型号：").concat(feedback.phoneModel).concat("\n").
                    concat("手机系统：").concat(feedback.phoneSystem).concat("\n").
                    concat("App版本：").concat(feedback.appVersion).concat("\n").
                    concat("App渠道：").concat(feedback.appChannel);
            contentText.setText(text);

            // Refreshes the selection indicator for this item, which matters on recycled rows that
            // previously showed another item.
            updateSelectView(feedback);
        }

        public boolean isSelected(final FeedbackData feedback) {
            return hasSelected(feedback);
        }

        @Override
        public boolean isEditMode() {
            return mIsEditMode;
        }
    }
}
