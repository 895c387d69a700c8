/*
 * Shows a list of integer action codes as one button per row, with a single view type. The label
 * comes from ActionItemResources.getTitleRes for the code. A tap passes the view, position and
 * code to the adapter's onItemClickListener.
 */
package com.brivanix.kuaiya.ws.component.view.actionView.more

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.brivanix.kuaiya.ws.component.view.actionView.ActionItemResources
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton

import com.brivanix.kuaiya.web.R

class MoreAdapter(context: Context): BaseRecyclerAdapter<Int>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val itemView = inflateItemView(R.layout.listitem_dialog_more, parent)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item leaves the holder unbound, so a recycled row keeps its old text and
        // listener.
        val native = getItem(position)?: return

        if (holder is ItemViewHolder) {
            holder.bind(position, native)
        }
    }

    private inner class ItemViewHolder(itemView: View): BaseViewHolder<Int>(itemView) {

        private val button: WsButton = itemView.findViewById(R.id.button_action)

        fun bind(position: Int, native: Int) {
            button.setText(ActionItemResources.getTitleRes(native))
            // The click listener is replaced on every bind, so a recycled button reports its
            // current position and code.
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // With no listener set, the tap is ignored.
                    onItemClickListener?.onItemClick(view, position, native)
                }
            })
        }


    }

}
