/*
 * Shows apps as grid tiles with an icon, a name and a formatted size, and reflects the
 * multi-select state held by the SelectableAdapter base. Each holder's selection queries go back
 * to the adapter, so bindSelection always uses the adapter's current mode and selection set.
 * Clicks and long clicks are passed to itemListener with codes 1 and 2, together with the position
 * and item. The icon size and the image request are computed lazily, once per adapter.
 */
package com.brivanix.kuaiya.web.ui.send.media.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import com.brivanix.kuaiya.ws.component.glide.extension.WsGlideDrawable
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder
import com.brivanix.kuaiya.ws.component.app.AppItem
import app.file.util.FileUtils
import java.io.File

class SendAppAdapter(context: Context) : SelectableAdapter<AppItem>(context) {

    /**
     * One quarter of the screen width left after a 30dp margin, minus 24dp per tile; e.g. a 1080px
     * width at 3x density gives (1080 - 90) / 4 - 72 = 175.5, truncated to 175px.
     */
    private val logoSize: Int by lazy {
        ((ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(30)) / 4f - ScreenUtil.dpToPx(24)).toInt()
    }

    /**
     * Built on first use from the adapter's context, which must be non-null by then, and sized 8dp
     * smaller than the icon box.
     */
    private val appRequest: WsRequestBuilder<Drawable> by lazy {
        GlideUtils.loadResourceWithPlaceholder(getContext()!!,
                logoSize - ScreenUtil.dpToPx(8), WsGlideDrawable.listAppDrawable)
    }

    private val black800Color: Int by lazy {
        ResourceUtil.getColor(R.color.black800)
    }

    private val black500Color: Int by lazy {
        ResourceUtil.getColor(R.color.black500)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppViewHolder(inflateItemView(R.layout.ws_item_app, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        // Skips binding when there is no item at this position or the holder is of another type,
        // so the view keeps whatever it showed before.
        if (data == null || holder !is AppViewHolder) {
            return
        }
        holder.bindItem(position, data)
    }

    private inner class AppViewHolder(itemView: View) : SelectableViewHolder<AppItem>(itemView) {

        override fun isSelectMode(): Boolean {
            return this@SendAppAdapter.isSelectMode()
        }

        override fun isSelected(data: AppItem): Boolean {
            return this@SendAppAdapter.isSelected(data)
        }

        private val selectImage: ImageView = itemView.findViewById(R.id.imageview_select)

        override fun getSelectImageView(): ImageView {
            return selectImage
        }

        /**
         * Only the icon height is set to logoSize here, and the width is left as the layout sets
         * it.
         */
        init {
            val layoutParams = itemView.findViewById<ImageView>(R.id.imageview).layoutParams
            layoutParams.height = logoSize
            itemView.findViewById<ImageView>(R.id.imageview).layoutParams = layoutParams

        }

        /**
         * The cover is shown with black800 size text only when select mode is on and this item is
         * selected. Both other cases reset to a hidden cover and black500 text, so a recycled view
         * never keeps another item's selected look.
         */
        override fun bindSelection(data: AppItem) {
            super.bindSelection(data)
            if (isSelectMode()) {
                if (isSelected(data)) {
                    itemView.findViewById<View>(R.id.view_cover).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.textview_size).setTextColor(black800Color)
                } else {
                    itemView.findViewById<View>(R.id.view_cover).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.textview_size).setTextColor(black500Color)
                }
            } else {
                itemView.findViewById<View>(R.id.view_cover).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.textview_size).setTextColor(black500Color)
            }
        }

        fun bindItem(position: Int, data: AppItem) {
            // Listeners are set again on each bind so that a recycled view reports its current
            // position and item. The long click returns true, which consumes the event so that no
            // click follows it.
            itemView.setOnClickListener { itemListener?.onItemChildClick(1, it, position, data) }
            itemView.setOnLongClickListener {
                itemListener?.onItemChildClick(2, it, position, data)
                true
            }

            // The icon is loaded from the file at data.path through the shared appRequest, so
            // every tile uses the same size settings.
            GlideUtils.loadInto(appRequest, File(data.path), itemView.findViewById(R.id.imageview), null)
            itemView.findViewById<TextView>(R.id.textview_name).text = data.name
            itemView.findViewById<TextView>(R.id.textview_size).text = FileUtils.formatFileSize(data.size)
            // Selection is applied last, after the size text is set, so the text color always
            // matches the current selection state.
            bindSelection(data)
        }

    }

}
