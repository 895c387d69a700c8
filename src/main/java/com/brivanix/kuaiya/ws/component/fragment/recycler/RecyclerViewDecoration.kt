/*
 * Extension that swaps every decoration on the RecyclerView for a single divider from a drawable
 * resource, with the orientation chosen by the caller rather than fixed to vertical.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.util.comm.ResourceUtil

fun RecyclerView.setItemDecoration(@DrawableRes dividerId: Int, orientation: Int) {
    val itemDecoration = DividerItemDecoration(context, orientation)
    val drawable = ResourceUtil.getDrawable(dividerId)
    itemDecoration.setDrawable(drawable)
    //移除所有ItemDecoration
    val itemDecorationCount = itemDecorationCount
    // Removes from the end, because each removal shifts the later indexes.
    for (i in itemDecorationCount - 1 downTo 0) {
        removeItemDecorationAt(i)
    }
    addItemDecoration(itemDecoration)
}
