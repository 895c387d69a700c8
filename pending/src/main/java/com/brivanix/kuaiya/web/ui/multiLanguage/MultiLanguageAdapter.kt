/*
 * Shows a list of language code strings as rows in a RecyclerView, each inflated from
 * item_lanuageh5. The inner view holder turns the code into a name resource through LanguageCodes
 * and picks a top, center or bottom background and padding by position, so the rows read as one
 * grouped block. It forwards row clicks to the adapter's onItemClickListener. Whether a row can be
 * selected is asked of the adapter's isSelectable.
 */
package com.brivanix.kuaiya.web.ui.multiLanguage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.core.lib.ui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import app.base.core.lib.util.resource.ResourceUtil
import com.brivanix.kuaiya.web.R

class MultiLanguageAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return LanguageViewHolder(inflateItemView(R.layout.item_lanuageh5, parent))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        // Rows whose item is null, or whose holder is of another type, are left unbound.
        if (item != null && holder is LanguageViewHolder) {
            holder.bind(position, item)
        }
    }

    private inner class LanguageViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.textview)
        private val rootLayout = itemView.findViewById<FrameLayout>(R.id.layout_root)

        init {
            setSelectView(itemView.findViewById<ImageView>(R.id.imageview_select))
        }

        override fun bind(position: Int, data: String) {
            super.bind(position, data)
            titleView.setText(LanguageCodes.getLanguageNameResId(data))
            // 根据位置设置背景
            rootLayout.setBackgroundResource(
                when (position) {
                    // With one item, position 0 is also itemCount - 1; this branch is checked
                    // first, so a lone row gets the top background.
                    0 -> R.drawable.bg_item_common_top
                    itemCount - 1 -> R.drawable.bg_item_common_bottom
                    else -> R.drawable.bg_item_common_center
                }
            )
            // item 点击监听
            rootLayout.setOnClickListener {
                // The listener is set again on every bind, so it captures this bind's position and
                // data; onItemClickListener is read at click time, so a null listener makes clicks
                // do nothing.
                onItemClickListener?.onItemClick(it, position, data)
            }
            // 上下留出间隔
            val paddingTop = if (position == 0) ResourceUtil.getDimen(R.dimen.dp_16) else 0
            // The two checks are independent, so a single row gets the 16dp padding both above and
            // below.
            val paddingBottom =
                if (position == itemCount - 1) ResourceUtil.getDimen(R.dimen.dp_16) else 0
            itemView.setPadding(0, paddingTop, 0, paddingBottom)
        }

        override fun isSelectable(position: Int, data: String): Boolean {
            // The qualified call reaches the adapter's method instead of recursing into this
            // override.
            return this@MultiLanguageAdapter.isSelectable(position, data)
        }
    }
}
