package com.brivanix.kuaiya.ws.component.dialog.singlechoice

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import ui.resources.drawable.adapter.recycler.singleselect.SingleSelectAdapter
import ui.resources.drawable.adapter.recycler.singleselect.SingleSelectViewHolder

/**
 * Single-select list of plain string options for a choice dialog.
 */
class SingleChoiceAdapter(context: Context) :
        SingleSelectAdapter<String>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SingleChoiceViewHolder(
                inflateItemView(
                        R.layout.listitem_dialog_singlechoice,
                        parent = parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null items and holders of another type are left unbound, so such a row keeps whatever it
        // showed before.
        val data = getItem(position) as String?
        if (data != null && holder is SingleChoiceViewHolder) {
            holder.bind(position, data)
        }
    }

    private inner class SingleChoiceViewHolder(itemView: View)
        : SingleSelectViewHolder<String>(itemView) {

        init {
            selectImageView = itemView.findViewById<ImageView>(R.id.imageview_select)
        }

        override fun bind(position: Int, data: String) {
            super.bind(position, data)

            val titleView = itemView.findViewById<TextView>(R.id.textview_title)
            titleView.text = data

            // The listener is reset on every bind so the captured position and text match the
            // current item. Selection toggles before the click callback runs.
            itemView.setOnClickListener { v ->
                toggleSelectionAt(position)
                onItemClickListener?.onItemClick(v, position, data)
            }
        }

        override fun canSelect(position: Int, data: String): Boolean {
            // Comparing with true makes a null answer from the outer adapter count as not
            // selectable.
            return (this@SingleChoiceAdapter.canSelect(position, data)) == true
        }
    }
}
