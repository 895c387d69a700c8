/*
 * Shows a row's select icon from the adapter state exposed through SelectStateProvider. The icon
 * is hidden outside select mode; otherwise it is visible, with its selected state set from whether
 * the item is selected. When getSelectImageView returns null, every icon call does nothing.
 */
package ws.lib.core.common.feature.adapter.recycler.multiselect

import android.view.View
import android.widget.ImageView
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder

/**
 * A view holder to work with [SelectableAdapter].
 */
abstract class SelectableViewHolder<T>(itemView: View) : BaseViewHolder<T>(itemView),
    SelectStateProvider<T> {

    abstract fun getSelectImageView(): ImageView?

    private fun showSelectedIcon() {
        getSelectImageView()?.let {
            it.visibility = View.VISIBLE
            it.isSelected = true
        }
    }

    protected fun hideSelectIcon() {
        // GONE, not INVISIBLE, so the row gives up the icon's space.
        getSelectImageView()?.visibility = View.GONE
    }

    protected fun showUnselectedIcon() {
        getSelectImageView()?.let {
            it.visibility = View.VISIBLE
            it.isSelected = false
        }
    }

    open fun bindSelection(item: T) {
        if (isSelectMode()) {
            if (isSelected(item)) {
                showSelectedIcon()
            } else {
                showUnselectedIcon()
            }
        } else {
            hideSelectIcon()
        }
    }
}
