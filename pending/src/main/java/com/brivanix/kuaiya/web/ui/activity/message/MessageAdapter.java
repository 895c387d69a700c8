/*
 * Feeds a list of DmMessage entries into a multi-select list, drawing sent and received messages
 * as two view types that share one row layout. getView picks the send or receive path, and each
 * passes a factory to the private getView. That method inflates and tags a new row or reuses the
 * tagged holder, wires click, long-click and retry callbacks to OnMessageAdapterListener, and then
 * binds the message. The nested holders keep each row's select mark in step with the adapter's
 * edit mode and selection list, and animate the avatar and check area when edit mode is entered or
 * left. Deleting the selection is handed to ClipboardMessageStore.
 */
package com.brivanix.kuaiya.web.ui.activity.message;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore;
import com.brivanix.kuaiya.web.ui.activity.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.adapter.ViewHolderFactory;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.list.holder.BaseViewHolder;

public class MessageAdapter extends BaseMultiSelectAdapter<DmMessage> {

    /**
     * Receives row clicks, long-clicks and retry taps by position; it may be null, in which case
     * every callback is skipped.
     */
    private OnMessageAdapterListener mListener;
    /**
     * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount
     * minus one for the list to recycle rows by type.
     */
    private static final int ITEMVIEW_TYPE_SEND = 0;
    private static final int ITEMVIEW_TYPE_RECEIVE = 1;

    public MessageAdapter(Context context) {
        super(context);
    }

    public void setOnMessageAdapterListener(OnMessageAdapterListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void deleteSelectItems() {
        // Deletion goes through ClipboardMessageStore using the current selection list.
        ClipboardMessageStore.getInstance().removeMessages(mSelectList);
    }

    @Override
    public int getListItemHeight() {
        return 87;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, send and receive, so a recycled row is only handed back to the path that
        // built it; this keeps the cast to SendViewHolder in getSendView valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isSent() ? ITEMVIEW_TYPE_SEND : ITEMVIEW_TYPE_RECEIVE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == ITEMVIEW_TYPE_SEND ? getSendView(position, convertView, parent) : getReceiveView(position, convertView, parent);
    }

    /**
     * Shared row builder: on a fresh row it inflates listitem_message, lets the factory create the
     * holder subclass, fills the common views, and calls initViewHolder for the type-specific ones
     * before storing the holder as the tag. A recycled row returns its tag instead. Listeners are
     * set again on every call because the row may now show a different position.
     */
    private View getView(final int position, View convertView, ViewHolderFactory<ViewHolder> factory) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.listitem_message, null);
            holder = factory.createViewHolder();
            holder.itemRoot = convertView.findViewById(R.id.layout_root);
            holder.timeView = (TextView) convertView.findViewById(R.id.textview_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.textview_content);
            holder.leftLayout = convertView.findViewById(R.id.layout_left);
            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            holder.checkLayout = convertView.findViewById(R.id.layout_check);
            factory.initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tapping the row background does nothing outside edit mode; in edit mode it reports the
        // position and then redraws the select mark from the current item.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEditMode()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
                holder.setMessage(getItem(position));
            }
        });

        // Tapping the message text always reports the position, but redraws the mark only in edit
        // mode.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
                if (isEditMode()) {
                    holder.setMessage(getItem(position));
                }
            }
        });
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                if (mListener != null) {
                    mListener.onItemLongClick(position);
                }
                return true;
            }
        });
        // Dynamic dispatch reaches the Send or Receive override of bindContent, which sets the
        // avatar image first and then calls the shared binding.
        holder.bindContent(position, getItem(position));
        return convertView;
    }

    private View getSendView(final int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView, new ViewHolderFactory<ViewHolder>() {
            @Override
            public ViewHolder createViewHolder() {
                return new SendViewHolder();
            }

            @Override
            public void initViewHolder(ViewHolder viewHolder, View convertView) {
                SendViewHolder holder = (SendViewHolder) viewHolder;
                holder.avatarView = (ImageView) convertView.findViewById(R.id.imageview_me);
                // Avatar background, colors and bubble are set only when the row is inflated,
                // since a recycled row of the same type keeps them.
                holder.avatarView.setBackgroundDrawable(getAvatarBackground());
                holder.failIcon = (ImageView) convertView.findViewById(R.id.imageview_send_fail);
                holder.failIcon.setImageDrawable(IconUtils.getTintedDrawable(R.drawable.vc_comm_refresh, R.color.white));
                ((LinearLayout)holder.leftLayout).setGravity(Gravity.END);
                // Sent rows align to the end side (received ones to the start) and use blue text
                // on the send bubble.
                holder.contentView.setTextColor(ResourceUtil.getColor(R.color.blue_800));
                holder.contentView.setBackgroundResource(R.drawable.message_send_textview_bg);
            }
        });
        ((SendViewHolder) view.getTag()).failIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is attached after getView so it captures this call's position even
                // on a recycled row. It can only fire while the fail icon is visible, which
                // bindContent decides from sendSuccess.
                if (mListener != null) {
                    mListener.onRetryClick(position);
                }
            }
        });
        return view;
    }

    private View getReceiveView(final int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, new ViewHolderFactory<ViewHolder>() {
            @Override
            public ViewHolder createViewHolder() {
                return new ReceiveViewHolder();
            }

            @Override
            public void initViewHolder(ViewHolder viewHolder, View convertView) {
                ReceiveViewHolder holder = (ReceiveViewHolder) viewHolder;
                holder.avatarView = (ImageView) convertView.findViewById(R.id.imageview_other);
                holder.avatarView.setBackgroundDrawable(getAvatarBackground());
                ((LinearLayout)holder.leftLayout).setGravity(Gravity.START);
                holder.contentView.setTextColor(ResourceUtil.getColor(R.color.black_800));
                holder.contentView.setBackgroundResource(R.drawable.message_receive_textview_bg);
            }
        });
    }

    /**
     * Thin tinted circle drawn behind every avatar, sent and received alike.
     */
    private Drawable getAvatarBackground() {
        return IconUtils.getTintedDrawable(R.drawable.vc_comm_circle_thin, R.color.black_100);
    }


    /**
     * Common holder for both row kinds; its selection checks use the adapter's hasSelected and
     * mIsEditMode, so every row follows the same mode.
     */
    private class ViewHolder extends BaseViewHolder {
        public View itemRoot;
        public TextView timeView;
        public ImageView avatarView;
        public TextView contentView;

        /**
         * Base-class hooks cast the raw item to DmMessage and route it to the typed methods below.
         */
        @Override
        protected void bindData(int position, Object item) {
            bindContent(position, (DmMessage) item);
        }

        @Override
        public void refreshSelectState(Object item) {
            setMessage((DmMessage) item);
        }

        @Override
        public boolean isSelected(Object item) {
            return isSelected((DmMessage) item);
        }

        /**
         * Makes the avatar visible on every bind, so a row recycled from a hidden state starts
         * from a known state before setMessage applies the select mark.
         */
        protected void bindContent(int position, DmMessage message) {
            avatarView.setVisibility(View.VISIBLE);
            timeView.setText(message.formatTime());
            contentView.setText(message.content);
            setMessage(message);
        }

        /**
         * Calls the base refreshSelectState directly; calling this class's override would loop
         * back here without end.
         */
        public void setMessage(DmMessage message) {
            super.refreshSelectState(message);
        }

        @Override
        public boolean isSelectEnabled() {
            return mIsEditMode;
        }

        public boolean isSelected(DmMessage message) {
            return hasSelected(message);
        }

        // Edit mode without animation: the check area replaces the avatar
        @Override
        protected void applyEditMode() {
            super.applyEditMode();
            avatarView.setVisibility(View.INVISIBLE);
        }

        // Normal mode without animation: restore the avatar at full scale
        @Override
        protected void applyNormalMode() {
            super.applyNormalMode();
            avatarView.setVisibility(View.VISIBLE);
            // Resets the scale left at 0 by the enterEditMode animation, which shrinks the avatar
            // to nothing.
            if (avatarView.getScaleX() != 1) {
                avatarView.setScaleX(1);
                avatarView.setScaleY(1);
            }
        }

        @Override
        public boolean isEditMode() {
            return mIsEditMode;
        }

        @Override
        public int getCheckWidth() {
            return ScreenUtil.dpToPx(28.0F);
        }

        @Override
        public void enterEditMode() {
            // Both animations run 200 ms: the avatar shrinks from scale 1 to 0 while the check
            // area grows from 0 to 1. The avatar is made INVISIBLE only after the shrink, via a
            // delayed post of the same duration. The check area must be VISIBLE before its grow
            // starts.
            final int duration = 200;
            ObjectAnimator showCheck = ObjectAnimator.ofFloat(checkLayout, "scaleX", 0, 1);
            showCheck.setDuration(duration);
            ObjectAnimator showCheck2 = ObjectAnimator.ofFloat(checkLayout, "scaleY", 0, 1);
            showCheck2.setDuration(duration);
            ObjectAnimator hideAvatar = ObjectAnimator.ofFloat(avatarView, "scaleX", 1, 0);
            hideAvatar.setDuration(duration);
            ObjectAnimator hideAvatar2 = ObjectAnimator.ofFloat(avatarView, "scaleY", 1, 0);
            hideAvatar2.setDuration(duration);
            hideAvatar.start();
            hideAvatar2.start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    avatarView.setVisibility(View.INVISIBLE);
                }
            }, duration);
            checkLayout.setVisibility(View.VISIBLE);
            showCheck.start();
            showCheck2.start();
        }

        @Override
        public void exitEditMode() {
            // Mirror of enterEditMode over 180 ms: the check area shrinks and is hidden after the
            // delay, while the avatar is made VISIBLE first and grows back to full scale.
            final int duration = 180;
            ObjectAnimator hideCheck = ObjectAnimator.ofFloat(checkLayout, "scaleX", 1, 0);
            hideCheck.setDuration(duration);
            ObjectAnimator hideCheck2 = ObjectAnimator.ofFloat(checkLayout, "scaleY", 1, 0);
            hideCheck2.setDuration(duration);
            ObjectAnimator showAvatar = ObjectAnimator.ofFloat(avatarView, "scaleX", 0, 1);
            showAvatar.setDuration(duration);
            ObjectAnimator showAvatar2 = ObjectAnimator.ofFloat(avatarView, "scaleY", 0, 1);
            showAvatar2.setDuration(duration);
            hideCheck.start();
            hideCheck2.start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLayout.setVisibility(View.INVISIBLE);
                }
            }, duration);
            avatarView.setVisibility(View.VISIBLE);
            showAvatar.start();
            showAvatar2.start();
        }
    }

    /**
     * Received rows show a pink phone icon for system messages and an amber PC icon otherwise,
     * before the shared binding runs.
     */
    public class ReceiveViewHolder extends ViewHolder {
        @Override
        protected void bindContent(int position, DmMessage message) {
            if (message.isSystem()) {
                avatarView.setImageDrawable(IconUtils.getTintedDrawable(R.drawable.vc_message_phone, R.color.pink_500));
            } else {
                avatarView.setImageDrawable(IconUtils.getTintedDrawable(R.drawable.vc_message_pc, R.color.amber_500));
            }
            super.bindContent(position, message);
        }
    }

    private class SendViewHolder extends ViewHolder {
        public ImageView failIcon;

        @Override
        protected void bindContent(int position, DmMessage message) {
            avatarView.setImageDrawable(IconUtils.getTintedDrawable(R.drawable.vc_home_tab_mine, R.color.blue_500));
            // The retry icon shows only for messages whose sendSuccess is false.
            failIcon.setVisibility(message.sendSuccess ? View.GONE : View.VISIBLE);
            super.bindContent(position, message);
        }
    }

    /**
     * Each callback carries only the list position of the row that was touched.
     */
    public interface OnMessageAdapterListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
        void onRetryClick(int position);
    }
}
