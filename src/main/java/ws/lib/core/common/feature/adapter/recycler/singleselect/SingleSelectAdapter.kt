/*
 * Tracks one selected row as a position plus the element at it, and redraws the whole list on
 * every change.
 */
package ws.lib.core.common.feature.adapter.recycler.singleselect

import android.content.Context
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter

/**
 * A single selection adapter for [androidx.recyclerview.widget.RecyclerView].
 */
abstract class SingleSelectAdapter<T>(context: Context) : BaseRecyclerAdapter<T>(context) {

    private var selectedItem: T? = null

    private var selectedPosition = -1

    open fun isSelected(position: Int, item: T?): Boolean {
        // Both must match, so a stale position that now points at a different element shows as
        // unselected; -1 matches no row.
        return selectedPosition == position && selectedItem != null && selectedItem == item
    }

    open fun setSelectedItem(item: T) {
        selectedItem = item
        selectedPosition = indexOf(item)
        notifyDataChanged()
    }

    open fun setSelectedPosition(position: Int) {
        selectedPosition = position
        selectedItem = getItem(position)
        notifyDataChanged()
    }

}
