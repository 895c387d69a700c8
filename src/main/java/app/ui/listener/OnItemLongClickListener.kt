/*
 * Callback reporting a long click on a list item and its data.
 */
package app.ui.listener

import android.view.View

interface OnItemLongClickListener<T> {
    fun onItemLongClick(view: View, position: Int, item: T)
}
