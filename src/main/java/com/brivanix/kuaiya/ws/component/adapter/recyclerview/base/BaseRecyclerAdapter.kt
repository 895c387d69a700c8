/*
 * Holds the item list, the click listeners and the shared drawables for RecyclerView adapters, and
 * routes change notifications through an optional RecyclerAdapterWrapper. When a wrapper is set,
 * positions are shifted by its header count before the wrapper is notified; without one, the
 * adapter notifies itself. The context is held weakly, so getContext, activity and inflateItemView
 * all need it to still be alive.
 */
package com.brivanix.kuaiya.ws.component.adapter.recyclerview.base

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import android.graphics.drawable.Drawable
import ui.resources.drawable.DrawableIds
import app.ui.listener.OnItemChildClickListener
import app.ui.listener.OnItemClickListener
import app.ui.listener.OnItemLongClickListener
import lib.common.base.core.logic.drawable.DrawableLoader
import java.lang.ref.WeakReference

abstract class BaseRecyclerAdapter<T>(context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    fun setWrapper(wrapper: RecyclerAdapterWrapper) {
        this.wrapper = wrapper
    }

    /**
     * Set through setWrapper and cleared by reset().
     */
    private var wrapper: RecyclerAdapterWrapper? = null

    /**
     * With two headers, a change at item 3 is reported to the wrapper as position 5.
     */
    fun notifyRangeChanged(positionStart: Int, itemCount: Int) {
        if (wrapper != null) {
            wrapper?.let { it.notifyItemRangeChanged(positionStart + it.getHeaderCount(), itemCount) }
        } else {
            notifyItemRangeChanged(positionStart, itemCount)
        }
    }

    /**
     * Drops the items, the listeners and the wrapper without sending any notification.
     */
    open fun reset() {
        this.items.clear()
        this.onItemClickListenerField = null
        this.onItemLongClickListenerField = null
        this.itemListenerField = null
        this.wrapper = null
    }


    /**
     * With a wrapper, the full refresh also covers its headers and footers.
     */
    fun notifyDataChanged() {
        if (wrapper != null) {
            wrapper?.notifyDataSetChanged()
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Throws if the context has been collected or is not an Activity.
     */
    protected val activity: Activity
        get() = getContext() as Activity

    private val contextRef: WeakReference<Context?> = WeakReference(context)

    fun getContext(): Context? {
        return contextRef.get()
    }

    /**
     * getItems returns this same list, so changes made to it from outside send no notification.
     */
    @JvmField
    protected var items: ArrayList<T> = ArrayList()

    /**
     * Returns the list holding the data items of this adapter.
     */
    fun getItems(): java.util.ArrayList<T> {
        return items
    }

    protected val itemListener: OnItemChildClickListener<T>?
        get() = itemListenerField

    private var itemListenerField: OnItemChildClickListener<T>? = null
    protected val onItemClickListener: OnItemClickListener<T>?
        get() = onItemClickListenerField

    private var onItemClickListenerField: OnItemClickListener<T>? = null
    protected val onItemLongClickListener: OnItemLongClickListener<T>?
        get() = onItemLongClickListenerField

    private var onItemLongClickListenerField: OnItemLongClickListener<T>? = null

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * A null list does nothing. New items are appended, so the inserted range starts at the old
     * size: 5 old items plus 3 new ones are reported at positions 5 to 7, plus the header count
     * when there is a wrapper.
     */
    fun addAll(list: java.util.ArrayList<T>?) {
        list?.run {
            val oldSize = items.size
            items.addAll(list)
            wrapper?.let { it.notifyItemRangeInserted(oldSize + it.getHeaderCount(), list.size) } ?: notifyItemRangeInserted(oldSize, list.size)
        }
    }

    fun notifyRemovedAt(position: Int) {
        if (wrapper != null) {
            wrapper?.let { it.notifyItemRemoved(position + it.getHeaderCount()) }
        } else {
            notifyItemRemoved(position)
        }
    }

    /**
     * Returns null for any index outside 0 to size-1 instead of throwing.
     */
    fun getItem(position: Int): T? {
        return if (position < 0 || position > items.size - 1) null else items[position]
    }

    /**
     * A null list just clears the items; in both cases a full refresh follows.
     */
    open fun setItems(list: java.util.ArrayList<T>?) {
        items.clear()
        list?.run {
            items.addAll(list)
        }
        notifyDataChanged()
    }


    fun notifyChangedAt(position: Int) {
        if (wrapper != null) {
            wrapper?.let { it.notifyItemChanged(position + it.getHeaderCount()) }
        } else {
            notifyItemChanged(position)
        }
    }

    /**
     * Matches by equals, so it returns the first match when there are duplicates and -1 when the
     * item is absent.
     */
    fun indexOf(src: T): Int {
        return items.indexOf(src)
    }

    /**
     * Removes the first item equal to the given one, if the list holds it.
     */
    open fun removeItem(item: T) {
        val position = indexOf(item)
        if (position >= 0) {
            items.removeAt(position)
            notifyRemovedAt(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    protected fun inflateItemView(@LayoutRes layoutId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(getContext())
            .inflate(layoutId, parent, false)
    }

    /**
     * Loaded once on first use and shared by every row of this adapter.
     */
    protected val rightArrowDrawable: Drawable by lazy {
        DrawableLoader.getDrawable(DrawableIds.vc_comm_arrow_right_grey)
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        onItemClickListenerField = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener<T>) {
        onItemLongClickListenerField = listener
    }

    fun setItemListener(listener: OnItemChildClickListener<T>) {
        itemListenerField = listener
    }

    /**
     * Item ids are positions, so an item's id changes when it moves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @JvmField
    var spanCount: Int = 4

    @JvmField
    var itemSpace: Int = 6

    protected val mMenuDrawable: Drawable by lazy {
        DrawableLoader.getDrawable(DrawableIds.vc_comm_more_black500)
    }
}
