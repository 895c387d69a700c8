/*
 * Shows StepItem entries in a RecyclerView, one image and one text per row. onCreateViewHolder
 * wraps every inflated row in an ItemHolder. onBindViewHolder gets the item for the position from
 * the base adapter and passes it to that holder, which writes the item's image and text resources
 * into the row's views.
 */
package com.brivanix.kuaiya.web.ui.setting.filemanage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder

class FileManageAdapter(context: Context) :
        BaseRecyclerAdapter<StepItem>(context) {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int): RecyclerView.ViewHolder
            = ItemHolder(inflateItemView(2131427443, parent))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {
        // When getItem yields null the holder is not rebound, so the row keeps whatever it showed
        // last.
        getItem(position)?.let {
            // Every holder is made by onCreateViewHolder as an ItemHolder, so this check passes
            // for rows from this adapter.
            if (holder is ItemHolder) {
                holder.bindData(position, it)
            }
        }
    }

    private class ItemHolder : BaseViewHolder<StepItem> {

        constructor(itemView: View) : super(itemView)

        fun bindData(position: Int, data: StepItem) {
            itemView.findViewById<TextView>(R.id.textview).setText(data.textResId)
            itemView.findViewById<ImageView>(R.id.imageview).setImageResource(data.imageResId)
        }

    }
}
