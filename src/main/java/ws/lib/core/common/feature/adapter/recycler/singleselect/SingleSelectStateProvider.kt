package ws.lib.core.common.feature.adapter.recycler.singleselect

/**
 * Tells a [SingleSelectViewHolder] whether its row is the selected one; the holder's adapter
 * knows.
 */
interface SingleSelectStateProvider<T> {

    fun isSelected(position: Int, item: T): Boolean
}
