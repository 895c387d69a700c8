/*
 * Feeds the guide detail list from GuideItem data, binding a header row and then rows that each
 * show a title, a description and two images. The image size is computed once per adapter from the
 * screen width. That size is shared by the row heights and by a single lazily built Glide request,
 * which carries the size and a colour placeholder. Taps on either image go to OnItemClickListener
 * with the row's item and which image was hit.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import app.layout.RtlUtils
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.GuideIconItem
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.GuideItem
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.GuideHeader
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.brivanix.kuaiya.ws.component.glide.GlideUtils
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import com.brivanix.kuaiya.ws.component.glide.webp.WebPModel

/**
 * Position 0 always holds the GuideHeader; every later item is a GuideIconItem with two images shown
 * side by side.
 */
class GuideDetailAdapter(context: Context) :
    SelectableAdapter<GuideItem>(context) {

    interface OnItemClickListener {
        /**
         * position here is the image index inside a row, 0 for left and 1 for right, not the
         * adapter position.
         */
        fun onItemClick(item: GuideItem, position: Int)
    }

    private var itemClickListener: OnItemClickListener? = null
    fun setItemListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    private var headViewType = 0
    private val detailViewType = 1

    override fun getItemViewType(position: Int): Int {
        // The view type depends only on position. The list must therefore start with a GuideHeader
        // followed only by GuideIconItem items, or the casts in onBindViewHolder fail.
        return if (position == 0) headViewType else detailViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headViewType) {
            HeadViewHolder(inflateItemView(R.layout.item_guide_head, parent))
        } else {
            DetailViewHolder(inflateItemView(R.layout.item_guide_detail, parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item is skipped, leaving the holder with whatever it showed before.
        val item = getItem(position) ?: return
        if (holder is HeadViewHolder) {
            holder.bind(position, item as GuideHeader)
        } else if (holder is DetailViewHolder) {
            holder.bind(position, item as GuideIconItem)
        }
    }

    // 每行并排两张图片
    private val imageWidthLazy = lazy {
        (ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(44)) / 2
    }

    // 图片按 9:16 比例计算高度
    private val imageHeightLazy = lazy {
        // Example: on a 1080 px wide screen where dpToPx(44) gives 132, the width is (1080 - 132)
        // / 2 = 474, and the height is 474 / 9 * 16 = 842.67, truncated to 842.
        val width = this.getImageWidth() / 9f * 16
        return@lazy width.toInt()
    }

    private inner class HeadViewHolder(itemView: View) :
        BaseViewHolder<GuideHeader>(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.textview_title)
        private val descView: TextView = itemView.findViewById(R.id.textview_desc)

        fun bind(position: Int, data: GuideHeader) {
            titleView.setText(data.title)
            descView.setText(data.desc)
        }

    }

    private inner class DetailViewHolder(itemView: View) :
        BaseViewHolder<GuideIconItem>(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.textview_title)
        private val descView: TextView = itemView.findViewById(R.id.textview_desc)
        private val leftImageView: ImageView = itemView.findViewById(R.id.imageview_left)
        private val rightImageView: ImageView = itemView.findViewById(R.id.imageview_right)

        /**
         * Heights are set once per holder from the shared value, so every row reserves the same
         * image height before any image has loaded.
         */
        init {
            val leftLayoutParams = leftImageView.layoutParams
            leftLayoutParams.height = getImageHeight()
            leftImageView.layoutParams = leftLayoutParams
            val rightLayoutParams = rightImageView.layoutParams
            rightLayoutParams.height = getImageHeight()
            rightImageView.layoutParams = rightLayoutParams
        }

        fun bind(position: Int, data: GuideIconItem) {
            titleView.setText(data.title)
            descView.setText(data.desc)
            // When icons is present it must hold at least two entries, since indexes 0 and 1 are
            // read.
            data.icons?.let {
                // In right-to-left layouts the icons load as plain resources; otherwise each one
                // is wrapped in WebPModel before loading.
                if (RtlUtils.isRtl()) {
                    GlideUtils.loadResourceInto(getGlideRequests(), it[0], leftImageView, null)
                    GlideUtils.loadResourceInto(getGlideRequests(), it[1], rightImageView, null)
                } else {
                    GlideUtils.loadInto(getGlideRequests(), WebPModel(it[0]), leftImageView, null)
                    GlideUtils.loadInto(getGlideRequests(), WebPModel(it[1]), rightImageView, null)
                }
            }
            // Listeners are set again on every bind, so a recycled holder reports the item it
            // currently shows.
            leftImageView.setOnClickListener {
                itemClickListener?.onItemClick(data, 0)
            }
            rightImageView.setOnClickListener {
                itemClickListener?.onItemClick(data, 1)
            }
        }

    }

    private val glideRequestsLazy = lazy {
        // Built on first use and reused for every image afterwards; getContext()!! throws if the
        // adapter has no context at that point.
        GlideUtils.loadWithSizeAndPlaceholder(
            this.getContext()!!,
            getImageWidth(),
            getImageHeight(),
            ColorDrawable(ResourceUtil.getColor(R.color.primary_dark2))
        )
    }

    private fun getGlideRequests(): WsRequestBuilder<Drawable> = glideRequestsLazy.value
    private fun getImageWidth() = imageWidthLazy.value
    private fun getImageHeight() = imageHeightLazy.value
}
