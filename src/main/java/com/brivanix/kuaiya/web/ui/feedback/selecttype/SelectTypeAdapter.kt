/*
 * Shows feedback type strings in a single-select RecyclerView. Items and selection state live in
 * the SingleSelectAdapter base. Each view holder asks the adapter whether its row is selected. It
 * styles the row by its position and sends clicks to the adapter's onItemClickListener with the
 * position and the string.
 */
package com.brivanix.kuaiya.web.ui.feedback.selecttype

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivanix.kuaiya.web.R
import ws.lib.core.common.feature.adapter.recycler.singleselect.SingleSelectAdapter
import ws.lib.core.common.feature.adapter.recycler.singleselect.SingleSelectViewHolder
import com.brivanix.kuaiya.web.util.comm.ResourceUtil

class SelectTypeAdapter(context: Context) : SingleSelectAdapter<String>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(inflateItemView(R.layout.list_item_select_feedback_type, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        // Rows whose item is null, or whose holder is some other type, are left unbound.
        if (data != null && holder is ItemViewHolder) {
            holder.bind(position, data!!)
        }
    }

    private inner class ItemViewHolder(itemView: View) : SingleSelectViewHolder<String>(itemView) {
        private val layoutRoot: FrameLayout
        private val textView: TextView

        /**
         * Selection is kept by the adapter rather than the holder, so the check is passed up to
         * it.
         */
        override fun isSelected(position: Int, item: String): Boolean {
            return this@SelectTypeAdapter.isSelected(position, item)
        }

        override fun bind(position: Int, data: String) {
            super.bind(position, data)
            textView.text = data
            // The first row gets a rounded top, the last a rounded bottom, the rest a plain
            // background; with a single item, position 0 is checked first, so it takes the top
            // shape.
            layoutRoot.setBackgroundResource(if (position == 0) R.drawable.item_circle_top_bg else if (position == getItemCount() - 1) R.drawable.item_circle_bottom_bg else R.drawable.item_bg)
            layoutRoot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The listener is read at click time, so one set after binding is still used;
                    // with none set, the click does nothing.
                    val listener = onItemClickListener
                    if (listener != null) {
                        listener.onItemClick(v, position, data)
                    }
                }
            })
            val top: Int
            val bottom: Int
            // Normal spacing goes above the first row and below the last, giving the list outer
            // gaps with no gaps between rows; a single row gets both.
            top = if (position == 0) {
                ResourceUtil.getDimensionPixelSize(R.dimen.dm_padding_or_margin_normal)
            } else {
                0
            }
            bottom = if (position == getItemCount() - 1) {
                ResourceUtil.getDimensionPixelSize(R.dimen.dm_padding_or_margin_normal)
            } else {
                0
            }
            itemView.setPadding(0, top, 0, bottom)
        }

        init {
            layoutRoot = itemView.findViewById(R.id.layout_root)
            textView = itemView.findViewById(R.id.textview)
            // mSelectImageView belongs to the base holder and is assigned here from the row
            // layout.
            mSelectImageView = itemView.findViewById(R.id.imageview_select)
        }
    }
}
