package ws.lib.core.common.feature.adapter.recycler.multiselect

/**
 * Tells a [SelectableViewHolder] whether its list is in select mode and whether its item is
 * selected; the holder's adapter knows.
 */
interface SelectStateProvider<T> {

    fun isSelectMode(): Boolean

    fun isSelected(item: T): Boolean
}
