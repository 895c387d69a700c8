package com.brivanix.kuaiya.web.ui.message

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.OnItemChildClickListener
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.message.model.DmMessage
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import lib.common.base.core.logic.drawable.DrawableLoader
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter

/**
 * Message list with two row types, sent (local) and received (remote or system). Both inflate
 * listitem_message and differ in avatar and styling. Clicks reach the child listener with these
 * ids: 1 row background, 2 text, 3 long press on the text, 4 the retry icon of a failed send.
 */
class MessageAdapter(context: Context) : SelectableAdapter<DmMessage>(context) {

    fun setOnItemChildClickListener(listener: OnItemChildClickListener<DmMessage>) {
        setItemListener(listener)
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position)?.isFromLocal() == true) TYPE_SEND else TYPE_RECEIVE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MessageViewHolder(inflateItemView(R.layout.listitem_message, parent), viewType == TYPE_SEND)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let {
            (holder as MessageViewHolder).bind(position, it)
        }
    }

    private inner class MessageViewHolder(itemView: View, private val send: Boolean) : BaseViewHolder<DmMessage>(itemView) {
        private val itemRoot: View = itemView.findViewById(R.id.layout_root)
        private val timeView: TextView = itemView.findViewById(R.id.textview_time)
        private val contentView: TextView = itemView.findViewById(R.id.textview_content)
        private val selectView: ImageView = itemView.findViewById(R.id.imageview_select)
        private val checkLayout: View = itemView.findViewById(R.id.layout_check)
        private val avatarView: ImageView = itemView.findViewById(if (send) R.id.imageview_me else R.id.imageview_other)
        private val failIcon: ImageView = itemView.findViewById(R.id.imageview_send_fail)

        init {
            avatarView.background = DrawableLoader.getTintedDrawable(R.drawable.vc_comm_circle_thin, R.color.black_100)
            if (send) {
                failIcon.setImageDrawable(DrawableLoader.getTintedDrawable(R.drawable.vc_comm_refresh, R.color.white))
                contentView.setTextColor(ResourceUtil.getColor(R.color.blue_800))
                contentView.setBackgroundResource(R.drawable.message_send_textview_bg)
            } else {
                failIcon.visibility = View.GONE
                contentView.setTextColor(ResourceUtil.getColor(R.color.black_800))
                contentView.setBackgroundResource(R.drawable.message_receive_textview_bg)
            }
        }

        fun bind(position: Int, message: DmMessage) {
            timeView.text = message.formatTime()
            contentView.text = message.mContent
            if (send) {
                avatarView.setImageDrawable(DrawableLoader.getTintedDrawable(R.drawable.vc_home_tab_mine, R.color.blue_500))
                // The retry icon shows only while the send has not succeeded.
                failIcon.visibility = if (message.mSendSuccess) View.GONE else View.VISIBLE
            } else if (message.isSystemMessage()) {
                avatarView.setImageDrawable(DrawableLoader.getTintedDrawable(R.drawable.vc_message_phone, R.color.pink_500))
            } else {
                avatarView.setImageDrawable(DrawableLoader.getTintedDrawable(R.drawable.vc_message_pc, R.color.amber_500))
            }
            // In select mode the check area takes the avatar's place.
            val selectMode = isSelectMode()
            avatarView.visibility = if (selectMode) View.INVISIBLE else View.VISIBLE
            checkLayout.visibility = if (selectMode) View.VISIBLE else View.INVISIBLE
            selectView.isSelected = isSelected(message)

            // Listeners capture this bind's position and are set again on every bind.
            itemRoot.setOnClickListener { itemListener?.onItemChildClick(1, it, position, message) }
            contentView.setOnClickListener { itemListener?.onItemChildClick(2, it, position, message) }
            contentView.setOnLongClickListener {
                itemListener?.onItemChildClick(3, it, position, message)
                true
            }
            failIcon.setOnClickListener { itemListener?.onItemChildClick(4, it, position, message) }
        }
    }

    companion object {
        private const val TYPE_SEND = 0
        private const val TYPE_RECEIVE = 1
    }
}
