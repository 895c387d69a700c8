/*
 * Wraps another adapter and adds header and footer rows around its items. Rows are laid out as
 * headers first, then the inner adapter's items, then footers. Each header and footer gets its own
 * view-type key, counting up from 1000 for headers and from 2000 for footers; onCreateViewHolder
 * uses that key to find the item, and getFixedItem uses it to rebind the item. Inner rows are
 * passed to the wrapped adapter with the header count subtracted, and grid and staggered layouts
 * are adjusted so that fixed rows fill the whole width.
 */
package com.brivanix.kuaiya.ws.component.adapter.recyclerview.base

import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class RecyclerAdapterWrapper(private val mAdapter: androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Inner view types must avoid the keys in use here, because a type that matches a header or
     * footer key creates that fixed item's view instead.
     */
    private val headerTypeBase = 1000
    private val footerTypeBase = 2000
    private val mHeaderArray: SparseArrayCompat<FixedItem> by lazy {
        SparseArrayCompat<FixedItem>()
    }
    private val mFooterArray: SparseArrayCompat<FixedItem> by lazy {
        SparseArrayCompat<FixedItem>()
    }



    fun getHeaderCount(): Int {
        return mHeaderArray.size()
    }

    private fun getFooterCount(): Int {
        return mFooterArray.size()
    }

    private fun getInnerCount(): Int {
        return mAdapter.itemCount
    }

    /**
     * With 2 headers, 5 inner items and 1 footer, positions 0-1 are headers, 2-6 are inner items
     * and 7 is the footer.
     */
    private fun isFooterPosition(position: Int): Boolean {
        return position >= getHeaderCount() + getInnerCount()
    }

    private fun isHeaderPosition(position: Int): Boolean {
        return position < getHeaderCount()
    }

    override fun getItemCount(): Int {
        return getHeaderCount() + getInnerCount() + getFooterCount()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderPosition(position)) {
            // Header keys sort in the order the headers were added, so a header's position is also
            // its index in the sparse array.
            mHeaderArray.keyAt(position)
        } else if (isFooterPosition(position)) {
            mFooterArray.keyAt(position - getHeaderCount() - getInnerCount())
        } else {
            mAdapter.getItemViewType(position - getHeaderCount())
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        mAdapter.onAttachedToRecyclerView(recyclerView)
        val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager: GridLayoutManager = layoutManager
            val spanSizeLookup: GridLayoutManager.SpanSizeLookup? = gridLayoutManager.spanSizeLookup
            // Headers and footers span the whole row.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Inner rows keep the span size from the earlier lookup, or 1 when there was none.
                override fun getSpanSize(position: Int): Int {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return layoutManager.spanCount
                    } else if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position)
                    }
                    return 1
                }
            }
        }
    }

    /**
     * A key found in either array gives a holder around that item's single view; any other view
     * type goes to the wrapped adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var fixedItem: RecyclerAdapterWrapper.FixedItem? = null
        fixedItem = mHeaderArray.get(viewType)
        if (fixedItem != null) {
            return WrapperViewHolder(fixedItem.getView())
        }
        fixedItem = mFooterArray.get(viewType)
        if (fixedItem != null) {
            return WrapperViewHolder(fixedItem.getView())
        }
        return mAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WrapperViewHolder) {
            // getFixedItem returns header items as well as footer items.
            val fixedItem = getFixedItem(position)
            if (fixedItem != null) {
                fixedItem.bindView(position, holder.itemView)
            }
            return
        }
        // Shifts to the inner adapter's own position: with 2 headers, position 3 binds inner item
        // 1.
        mAdapter.onBindViewHolder(holder, position - getHeaderCount())
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        mAdapter.onViewAttachedToWindow(holder)
        // Staggered grids have no span lookup, so fixed rows there are marked full span on their
        // layout params; other layouts get full width instead.
        val position = holder.layoutPosition
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            val params = holder.itemView.layoutParams
            if (params != null) {
                if (params is StaggeredGridLayoutManager.LayoutParams) {
                    params.isFullSpan = true
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    /**
     * Supplies the single view for a header or footer and rebinds it; getView is called when that
     * row's holder is created.
     */
    interface FixedItem {
        fun bindView(position: Int, view: View)
        fun getView(): View
    }

    private fun getFixedItem(position: Int): FixedItem? {
        var item: FixedItem? = null
        if (isHeaderPosition(position)) {
            item = mHeaderArray.get(getItemViewType(position))
        } else if (isFooterPosition(position)) {
            item = mFooterArray.get(getItemViewType(position))
        }
        return item
    }

    /**
     * Marks the holders made for headers and footers, so that onBindViewHolder sends them to their
     * FixedItem.
     */
    private inner class WrapperViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView) {

    }
    /**
     * Null or unknown items are ignored; a footer's adapter position is its index plus the header
     * and inner counts.
     */
    fun removeFooter(item: FixedItem?) {
        item?.apply {
            val index = mFooterArray.indexOfValue(item)
            if (index != -1) {
                mFooterArray.removeAt(index)
                notifyItemRemoved(index + getHeaderCount() + getInnerCount())
            }
        }
    }

    /**
     * Headers come first, so a header's index equals its adapter position.
     */
    fun removeHeader(item: FixedItem?) {
        item?.apply {
            val index = mHeaderArray.indexOfValue(item)
            if (index != -1) {
                mHeaderArray.removeAt(index)
                notifyItemRemoved(index)

            }
        }
    }

    fun addFooter(item: FixedItem?) {
        item?.apply {
            // Adding an item that is already present does nothing.
            if (mFooterArray.indexOfValue(item) != -1) {
                return
            }
            // The key is one past the last key, starting at the base, so the third footer added
            // gets 2002 when none were removed. Key order follows the order items were added.
            mFooterArray.put(if (getFooterCount() == 0) footerTypeBase else mFooterArray.keyAt(getFooterCount() - 1) + 1, item)
            // The new footer is the last row, so it is reported at itemCount - 1.
            notifyItemInserted(itemCount - 1)
        }
    }

    fun addHeader(item: FixedItem?) {
        item?.apply {
            if (mHeaderArray.indexOfValue(item) != -1) {
                return
            }
            // Uses the same key scheme as footers, starting at 1000: the second header added gets
            // 1001 and is reported at the last header slot.
            mHeaderArray.put(if (getHeaderCount() == 0) headerTypeBase else mHeaderArray.keyAt(getHeaderCount() - 1) + 1, item)
            notifyItemInserted(getHeaderCount() - 1)
        }
    }
}
