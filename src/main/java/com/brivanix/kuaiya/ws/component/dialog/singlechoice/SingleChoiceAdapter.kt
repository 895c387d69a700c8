/*
 * Turns a list of strings into single-choice rows, each showing its text and a selection icon
 * handled by the SingleSelectAdapter base. onCreateViewHolder inflates a row, and onBindViewHolder
 * passes each non-null item to the inner holder. The holder's bind sets the title and wires a
 * click that first selects the row and then reports it to the item click listener. The holder asks
 * the enclosing adapter whether a row is selected.
 */
package com.brivanix.kuaiya.ws.component.dialog.singlechoice

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import ws.lib.core.common.feature.adapter.recycler.singleselect.SingleSelectAdapter
import ws.lib.core.common.feature.adapter.recycler.singleselect.SingleSelectViewHolder

class SingleChoiceAdapter(context: Context) :
        SingleSelectAdapter<String>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SingleChoiceViewHolder(
                inflateItemView(
                        R.layout.listitem_dialog_singlechoice,
                        parent = parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        // Rows whose item is null, or whose holder is of another type, are left as they were.
        if (data != null && holder is SingleChoiceViewHolder) {
            holder.bind(position, data)
        }
    }

    private inner class SingleChoiceViewHolder(itemView: View)
        : SingleSelectViewHolder<String>(itemView) {

        init {
            // Hands the base holder the icon view from the row layout, so the base bind has a view
            // for this row's selection state.
            mSelectImageView = itemView.findViewById<ImageView>(R.id.imageview_select)
        }

        override fun bind(position: Int, data: String) {
            super.bind(position, data)

            val titleView = itemView.findViewById<TextView>(R.id.textview_title)
            titleView.text = data

            // The listener is reset on every bind so the captured position and text match the
            // current item. The row is selected before the click callback runs.
            itemView.setOnClickListener { v ->
                setSelectedPosition(position)
                onItemClickListener?.onItemClick(v, position, data)
            }
        }

        /**
         * Delegates to the enclosing adapter, so every row answers from the same selection state
         * that setSelectedPosition updates.
         */
        override fun isSelected(position: Int, item: String): Boolean {
            return this@SingleChoiceAdapter.isSelected(position, item)
        }
    }
}
