/*
 * Shows or hides a row's select icon from the isSelected answer of SingleSelectStateProvider for
 * the bound position and item.
 */
package ws.lib.core.common.feature.adapter.recycler.singleselect

import android.view.View
import android.widget.ImageView
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder

/**
 * A view holder to work with [SingleSelectAdapter].
 */
abstract class SingleSelectViewHolder<T>(itemView: View) : BaseViewHolder<T>(itemView),
    SingleSelectStateProvider<T> {

    /**
     * Subclasses must assign this before bind runs, or the lateinit access throws.
     */
    protected lateinit var mSelectImageView: ImageView

    open fun bind(position: Int, item: T) {
        updateIcon(position, item)
    }

    protected fun showIcon() {
        mSelectImageView.visibility = View.VISIBLE
    }

    protected fun hideIcon() {
        // INVISIBLE keeps the icon's space so the row layout does not shift.
        mSelectImageView.visibility = View.INVISIBLE
    }

    open fun updateIcon(position: Int, item: T) {
        if (isSelected(position, item)) {
            showIcon()
        } else {
            hideIcon()
        }

    }

}
