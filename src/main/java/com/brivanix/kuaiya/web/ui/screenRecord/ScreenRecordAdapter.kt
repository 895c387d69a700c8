/*
 * Shows screen-recording files as a selectable grid of thumbnails. Cell sizes are computed lazily
 * from the span count and item spacing, once per adapter, and every view holder uses them. One
 * Glide request built with those sizes is reused for each thumbnail. Each holder fixes its sizes
 * when it is created, and bind loads the file, refreshes the selection overlay and wires clicks to
 * the adapter's listeners. Selection state lives in the adapter.
 */
package com.brivanix.kuaiya.web.ui.screenRecord

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerHelper
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import app.file.view.TextViews
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder
import app.layout.RtlUtils
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import java.io.File

class ScreenRecordAdapter(context: Context) : SelectableAdapter<File>(context) {

    /**
     * Column width in pixels for spanCount and itemSpace. Because it is lazy, it is computed on
     * first use and later changes to either value are not picked up.
     */
    private val mWidth: Int by lazy {
        RecyclerHelper.calcColumnWidth(spanCount, itemSpace)
    }
    // Thumbnail height follows the screen's aspect ratio
    private val mHeight: Int by lazy {
        (mWidth.toFloat() / ScreenUtil.getInstance().getAspectRatio()).toInt()
    }
    /**
     * Every item root gets this same instance: full width, with a height of the thumbnail plus
     * itemSpace in pixels to make room for the bottom padding set in the holder.
     */
    private val mRootLayoutParams: ViewGroup.LayoutParams by lazy {
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight + ScreenUtil.dpToPx(itemSpace))
    }
    /**
     * Built once with the cell width and height, so each decode is sized to the cell. The !!
     * throws if the context is null at the first bind.
     */
    private val mGlideRequest: WsRequestBuilder<Drawable> by lazy {
        GlideUtils.loadWithSizeOverride(getContext()!!, mWidth, mHeight)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflateItemView(R.layout.item_file_selectable, parent)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        if (data != null && holder is ScreenRecordAdapter.ItemViewHolder) {
            holder.bind(position, data)
        }
    }

    private inner class ItemViewHolder(itemView: View) : SelectableViewHolder<File>(itemView) {
        private var selectView: ImageView? = null

        init {
            val absoluteLayoutParams = mRootLayoutParams
            itemView.setLayoutParams(absoluteLayoutParams)
            // Half the spacing on each side adds up to a full gap between neighbouring columns;
            // for example, itemSpace 8 gives 4dp per side and 8dp between cells. The bottom
            // padding gives the row gap.
            itemView.setPadding(ScreenUtil.dpToPx(itemSpace / 2), 0, ScreenUtil.dpToPx(itemSpace / 2), ScreenUtil.dpToPx(itemSpace))
            // Reapplied as relative padding so that start and end follow the layout direction.
            if (RtlUtils.isRtlSupported()) {
                itemView.setPaddingRelative(ScreenUtil.dpToPx(itemSpace / 2), 0, ScreenUtil.dpToPx(itemSpace / 2), ScreenUtil.dpToPx(itemSpace))
            }
            // The thumbnail is forced to the computed cell size so it matches the Glide override.
            val thumbView = itemView.findViewById<ImageView>(R.id.imageview_icon)
            val layoutParams = thumbView.getLayoutParams()
            layoutParams.width = mWidth
            layoutParams.height = mHeight
            thumbView.setLayoutParams(layoutParams)
            selectView = itemView.findViewById(R.id.imageview_select)
        }

        override fun getSelectImageView(): ImageView? {
            return selectView
        }

        /**
         * Adds the cover view over selected items on top of the base selection indicator.
         */
        override fun bindSelection(data: File) {
            super.bindSelection(data)
            val coverView = itemView.findViewById<View>(R.id.view_cover)
            coverView.setVisibility(if (isSelected(data)) View.VISIBLE else View.GONE)
        }

        fun bind(position: Int, data: File) {
            var builder = mGlideRequest
            GlideUtils.loadInto(builder, data, itemView.findViewById<ImageView>(R.id.imageview_icon), null)

            val fileName = data.absolutePath
            TextViews.showTextFile(fileName, itemView.findViewById<TextView>(R.id.textview_duration))

            bindSelection(data)
            // Listeners are reassigned on every bind so they report this bind's position and file.
            // The long-click handler returns true, so it consumes the event even when no listener
            // is set.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(itemView, position, data)
            }
            itemView.setOnLongClickListener {
                onItemLongClickListener?.onItemLongClick(itemView, position, data)
                true
            }
        }

        override fun isSelected(file: File): Boolean {
            return this@ScreenRecordAdapter.isSelected(file)
        }

        override fun isSelectMode(): Boolean {
            return this@ScreenRecordAdapter.isSelectMode()
        }
    }
}
