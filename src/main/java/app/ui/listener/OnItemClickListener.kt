/*
 * Callback reporting a click on a list item with its position and data.
 */
package app.ui.listener

import android.view.View

interface OnItemClickListener<T> {
    fun onItemClick(view: View, position: Int, item: T)
}
