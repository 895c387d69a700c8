/*
 * Shows items as square photo cells in a grid, with an optional GIF tag, a remove button and
 * numbered multi-selection. Cell sizes are computed lazily from spanCount and itemSpace, so both
 * must be valid when the first holder is created. onCreateViewHolder inflates a cell whose init
 * sizes and pads it once. onBindViewHolder calls bind, which wires the click, long-click, select
 * and remove listeners to the subclass hooks. bind then loads the image through loadImage and
 * refreshes the selection visuals through bindSelection.
 */
package com.brivanix.kuaiya.ws.component.fragment.photo

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.graphics.drawable.Drawable
import app.file.util.FileUtils
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import app.layout.RtlUtils
import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerHelper
import lib.common.base.core.logic.drawable.DrawableLoader
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableViewHolder
import com.brivanix.kuaiya.web.R
import ui.resources.drawable.DrawableIds
import java.io.File

abstract class GridPhotoAdapter<T>(context: Context) : SelectableAdapter<T>(context) {

    /**
     * Side of each square image. RecyclerHelper computes it once from the span count and spacing,
     * and every cell reuses it.
     */
    protected val imageSize: Int by lazy {
        RecyclerHelper.calcColumnWidth(spanCount, itemSpace)
    }

    /**
     * Template params copied for the image and cover views of every cell, making both
     * squares of side imageSize.
     */
    private val imageParams: ConstraintLayout.LayoutParams by lazy {
        ConstraintLayout.LayoutParams(imageSize, imageSize)
    }

    /**
     * Row height is the screen width minus itemSpace converted from dp, divided by spanCount. For
     * example, a 1080 px screen with 12 px of spacing and 3 spans gives (1080 - 12) / 3 = 356 px.
     * The width is -1, which fills the parent.
     */
    private val rootLayoutParams: ViewGroup.LayoutParams by lazy {
        val width = ScreenUtil.getInstance().screenWidth -
                ScreenUtil.dpToPx(itemSpace)
        val height = (width.toFloat() / spanCount).toInt()
        ViewGroup.LayoutParams(-1, height)
    }

    protected abstract fun loadImage(data: T, imageView: ImageView)

    protected open fun isGifTagEnabled(): Boolean {
        return false
    }

    protected open fun isRemoveEnabled(): Boolean {
        return false
    }

    protected open fun isSelectionEnabled(): Boolean {
        return false
    }

    /**
     * Called when the selection area is tapped. addTo is true when the item was not yet selected,
     * so the tap asks to add it.
     */
    protected abstract fun onItemSelected(position: Int, data: T, addTo: Boolean)

    protected open fun onItemLongClick(position: Int, data: T) {

    }

    protected open fun onRemoveClick(position: Int) {

    }

    /**
     * Called when the cell's click animation ends, with the adapter's select mode at that moment.
     */
    protected open fun onSelectionChanged(position: Int, multiSelectEnabled: Boolean) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PhotoViewHolder(
                inflateItemView(
                        R.layout.griditem_photo,
                        parent = parent))
    }

    /**
     * Rebinds all cells when selection is enabled and multi-select turns off, so the numbers and
     * covers drawn in select mode are cleared.
     */
    protected fun onSelectionModeChanged(multiSelectEnabled: Boolean) {
        if (isSelectionEnabled() && !multiSelectEnabled) {
            notifyDataChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item returns early, so a recycled holder keeps the content from its previous
        // item.
        val data = getItem(position) ?: return
        (holder as GridPhotoAdapter<T>.PhotoViewHolder).bind(position, data)
    }

    /**
     * Built once per adapter and shared by every cell that shows the remove button.
     */
    private val removeDrawable: Drawable by lazy {
        DrawableLoader.getTintedDrawable(DrawableIds.vc_comm_remove, R.color.white)
    }

    private inner class PhotoViewHolder(itemView: View) : SelectableViewHolder<T>(itemView) {

        private val numberView: TextView = itemView.findViewById(R.id.textview_num)
        private val gifTagView: TextView = itemView.findViewById(R.id.textview_giftag)
        private val coverView: View = itemView.findViewById(R.id.view_cover)
        private val selectLayout: FrameLayout = itemView.findViewById(R.id.layout_select)
        private val removeView: ImageView = itemView.findViewById(R.id.imageview_remove)
        private var selectView: ImageView? = itemView.findViewById(R.id.imageview_select)
        private val imageView: ImageView = itemView.findViewById(R.id.imageview)

        init {
            // Every cell is given the same rootLayoutParams instance.
            itemView.layoutParams = rootLayoutParams
            // Half a space on each side and a full space below, so neighbouring cells end up one
            // space apart. In RTL layouts the same values are applied again as relative padding.
            itemView.setPadding(ScreenUtil.dpToPx(itemSpace / 2), 0,
                    ScreenUtil.dpToPx(itemSpace / 2),
                    ScreenUtil.dpToPx(itemSpace))
            if (RtlUtils.isRtl()) {
                itemView.setPaddingRelative(
                        ScreenUtil.dpToPx(itemSpace / 2),
                        0,
                        ScreenUtil.dpToPx(itemSpace / 2),
                        ScreenUtil.dpToPx(itemSpace))
            }

            // The remove button is made visible here, once per holder; bind only wires its click.
            if (isRemoveEnabled()) {
                removeView.setImageDrawable(removeDrawable)
                removeView.visibility = View.VISIBLE
            }

            // Each view gets its own copy of the template, so the image and the cover have
            // separate params of the same size.
            imageView.layoutParams = ConstraintLayout.LayoutParams(imageParams)
            coverView.layoutParams = ConstraintLayout.LayoutParams(imageParams)
        }

        /**
         * In select mode, a selected item shows its 1-based index in items instead of the icon;
         * for example, the third element shows 3. Unselected items show the icon. Outside select
         * mode, both the number and the icon are hidden.
         */
        private fun updateSelectionState(data: T) {
            if (isSelectMode()) {
                if (isSelected(data)) {
                    numberView.text = (items.indexOf(data) + 1).toString()
                    numberView.visibility = View.VISIBLE
                    hideSelectIcon()
                } else {
                    numberView.visibility = View.GONE
                    showUnselectedIcon()
                }
            } else {
                numberView.visibility = View.GONE
                hideSelectIcon()
            }
        }

        override fun getSelectImageView(): ImageView? {
            return selectView
        }

        override fun isSelected(data: T): Boolean {
            return (this@GridPhotoAdapter.isSelected(data) == true)
        }

        override fun isSelectMode(): Boolean {
            return this@GridPhotoAdapter.isSelectMode()
        }

        /**
         * True only for File items that FileUtils reports as GIFs; items of any other type never
         * show the GIF tag.
         */
        private fun isImageFile(data: T): Boolean {
            return data is File && FileUtils.isGifFile(data)
        }

        override fun bindSelection(data: T) {
            gifTagView.visibility =
                    if (isGifTagEnabled() && isImageFile(data)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            // Subclasses that enable selection get the numbered display; otherwise the base class
            // draws the selection state.
            if (isSelectionEnabled()) {
                updateSelectionState(data)
            } else {
                super.bindSelection(data)
            }
            // The cover dims selected cells only while in select mode, whatever isSelectionEnabled
            // returns.
            if (this@GridPhotoAdapter.isSelectMode() && this@GridPhotoAdapter.isSelected(data)) {
                coverView.visibility = View.VISIBLE
            } else {
                coverView.visibility = View.GONE
            }
        }

        fun bind(position: Int, data: T) {
            // Listeners are set again on every bind, so the captured position and data match the
            // current item.
            if (isRemoveEnabled()) {
                removeView.setOnClickListener { onRemoveClick(position) }
            }

            selectLayout.setOnClickListener {
                onItemSelected(position, data, !isSelected(data))
            }

            // Shrinks the item briefly, reports the click when the animation ends
            // and restores the scale afterwards.
            itemView.setOnClickListener { view ->
                val alphaAnimX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.85f)
                val alphaAnimY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.85f)
                val set = AnimatorSet()
                set.duration = 100
                set.play(alphaAnimX).with(alphaAnimY)
                set.start()
                set.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        onSelectionChanged(position, this@GridPhotoAdapter.isSelectMode())
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })

                // Scale is restored after 400 ms, well after the 100 ms shrink ends, so the cell
                // stays shrunk for roughly 300 ms after onSelectionChanged fires.
                Handler().postDelayed({
                    view.scaleX = 1f
                    view.scaleY = 1f
                }, 400)
            }

            itemView.setOnLongClickListener {
                onItemLongClick(position, data)
                // Returning true consumes the long press, so no click follows it.
                true
            }

            // Image loading is left to the subclass. bindSelection then sets the GIF tag, number,
            // icon and cover for the current mode.
            loadImage(data, imageView)
            bindSelection(data)
        }
    }
}
