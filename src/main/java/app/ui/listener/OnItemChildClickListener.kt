/*
 * Callback reporting a click on a child view inside a list item.
 */
package app.ui.listener

import android.view.View

interface OnItemChildClickListener<T> {
    fun onItemChildClick(childId: Int, view: View, position: Int, item: T)
}
