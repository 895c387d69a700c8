/*
 * Shows a fixed set of eight inbox rows, numbered 0 to 7, in a RecyclerView. Each bound row gets
 * an icon, a title from InboxIcons and a file count loaded in the background from InboxManager. A
 * click is forwarded to the adapter's item click listener with the row's position and inbox
 * number. The count coroutine is stored per view holder, so rebinding a recycled row cancels the
 * earlier load before starting a new one.
 */
package com.brivanix.kuaiya.web.ui.inbox

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.inbox.icon.InboxIcons
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.webshare.inbox.InboxManager
import lib.shared.kit.common.ui.icon.IconDrawables

class InboxAdapter(context: Context) : BaseRecyclerAdapter<Int>(context) {
    init {
        val items = ArrayList<Int>()
        items.add(0)
        items.add(1)
        items.add(2)
        items.add(3)
        items.add(4)
        items.add(5)
        items.add(6)
        items.add(7)
        // The row values double as the inbox ids passed to InboxIcons, InboxManager and the click
        // listener.
        setItems(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflateItemView(R.layout.inbox_item, parent)
        return InboxViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            // Only InboxViewHolder instances are bound; holders of any other type are left
            // untouched.
            if (holder is InboxAdapter.InboxViewHolder) {
                holder.setData(position, item)
            }
        }
    }

    inner class InboxViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {
        /**
         * Holds the count job for the inbox currently bound, so that a rebind can cancel it.
         */
        private var countJob: Job? = null

        fun setData(position: Int, inbox: Int) {
            // Inboxes 0, 4 and 7 take their icon from InboxIcons; every other inbox goes through
            // iconFor.
            if (inbox == 0 || inbox == 4 || inbox == 7) {
                itemView.findViewById<ImageView>(R.id.imageview_icon)
                        .setImageDrawable(InboxIcons.getDrawable(inbox))
            } else {
                itemView.findViewById<ImageView>(R.id.imageview_icon)
                        .setImageDrawable(iconFor(inbox))
            }
            itemView.findViewById<TextView>(R.id.textview_title)
                    .setText(InboxIcons.getLabel(inbox))
            itemView.findViewById<ImageView>(R.id.imageview_right_arrow)
                    .setImageDrawable(rightArrowDrawable)
            //数量计算
            countJob?.cancel()
            // Cancelling first keeps a slow count for the previous inbox from overwriting the
            // number shown for the new one after the row is recycled. The count runs on the IO
            // dispatcher and the text is set back on the main thread.
            countJob = GlobalScope.launch(Dispatchers.Main) {
                val num = withContext(Dispatchers.IO) {
                    InboxManager.getInstance().countFiles(inbox).toString()
                }
                itemView.findViewById<TextView>(R.id.textview_num).text = num
            }

            // The listener is replaced on each bind, so it reports the position and inbox of the
            // latest bind.
            itemView.setOnClickListener { v ->
                onItemClickListener?.let {
                    it.onItemClick(v, position, inbox)
                }
            }
        }

        // Maps an inbox type to the generic icon type used for its drawable
        private fun iconFor(inbox: Int): Drawable {
            // Inboxes 1, 2, 3 and 5 keep their own number and inbox 6 becomes 4; any other value
            // stays at 0. For example, inbox 6 draws IconDrawables type 4.
            var iconType = 0
            when (inbox) {
                1 -> iconType = 1
                2 -> iconType = 2
                3 -> iconType = 3
                5 -> iconType = 5
                6 -> iconType = 4
            }
            return IconDrawables.getDrawable(iconType)
        }


    }
}
