/*
 * Adds multi-selection to a list adapter. selectedItems holds the chosen elements, matched by
 * equals against items, and each mutator updates both lists before calling a notify method so rows
 * rebind. setItems keeps the selection across a data change by swapping in matching new instances
 * and dropping stale ones. selectMode only decides whether view holders show selection, and
 * leaving it clears the selection; toggling, selectAll and clearSelection work in either mode.
 */
package ws.lib.core.common.feature.adapter.recycler.multiselect

import android.content.Context
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter

/**
 * A selectable adapter for
 * [androidx.recyclerview.widget.RecyclerView].
 *
 * Features:
 * 1. Multi selection
 * 1. Select all / Unselect all
 * 1. Delete selected
 */
abstract class SelectableAdapter<T>(context: Context) : BaseRecyclerAdapter<T>(context) {

    var selectedItems: ArrayList<T> = ArrayList()
        protected set

    private var selectMode = false

    override fun reset() {
        super.reset()
        selectedItems.clear()
    }

    override fun removeItem(item: T) {
        // The position is taken before removal, since the item can no longer be found afterwards.
        val position = indexOf(item)
        items.remove(item)
        selectedItems.remove(item)
        notifyRemovedAt(position)
    }

    override fun setItems(dataList: ArrayList<T>?) {
        items.clear()
        dataList?.let { items.addAll(it) }
        val itemsToRemove = ArrayList<T>()
        val size = selectedItems.size
        if (size > 0) {
            for (i in 0 until size) {
                val item = selectedItems.get(i)
                // Matching uses equals, so an updated copy of a selected element stays selected.
                val position = items.indexOf(item)
                if (position >= 0) {
                    // Find newer in-place data instance matching old selected item
                    // which appears in the new data list
                    selectedItems[i] = items[position]
                } else {
                    // Found invalid items in selected items
                    // which appears in the obsolete list,
                    // mark them to be removed
                    itemsToRemove.add(item)
                }
            }
        }
        // Remove invalid selected items from list
        selectedItems.removeAll(itemsToRemove)
        notifyDataChanged()
    }

    open fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        if (selectMode) {
            // Do nothing
        } else {
            // Leaving select mode discards the selection, while entering it keeps whatever is
            // already selected.
            selectedItems.clear()
        }
        notifyDataChanged()
    }

    open fun isAllSelected(): Boolean {
        val count = itemCount
        // An empty list never counts as all selected, even though an empty selection also has size
        // 0.
        return count != 0 && getSelectedCount() == count
    }

    open fun isSelected(item: T): Boolean {
        return selectedItems.contains(item)
    }

    open fun toggleSelection(item: T?) {
        item?.let {
            val position = indexOf(it)
            if (selectedItems.contains(it)) {
                selectedItems.remove(it)
            } else {
                selectedItems.add(it)
            }
            notifyChangedAt(position)
        }
    }

    open fun toggleSelectionAt(position: Int) {
        val item = getItem(position)
        toggleSelection(item)
    }

    open fun removeSelected() {
        items.removeAll(selectedItems)
        selectedItems.clear()
        notifyDataChanged()
    }

    open fun clearSelection() {
        selectedItems.clear()
        notifyDataChanged()
    }

    open fun getSelectedList(): ArrayList<T> {
        // Returns the live list itself, so edits by the caller change the selection.
        return selectedItems
    }

    open fun getSelectedCount(): Int {
        return selectedItems.size
    }

    open fun getSelectedIds(): ArrayList<Int> {
        return mapToIds(selectedItems)
    }

    /**
     * Turns each element into its current position via indexOf; for example, selecting the rows at
     * 2 and then 0 gives [2, 0].
     */
    fun mapToIds(dataList: ArrayList<T>): ArrayList<Int> {
        val ids = ArrayList<Int>()
        val list = ArrayList(dataList)
        for (item in list) {
            val id = indexOf(item)
            ids.add(id)
        }
        return ids
    }

    open fun isSelectMode(): Boolean {
        return selectMode
    }

    open fun selectAll() {
        selectedItems.clear()
        selectedItems.addAll(items)
        notifyDataChanged()
    }
}
