/*
 * A plain RecyclerView view holder that adds a type parameter.
 */
package com.brivanix.kuaiya.ws.component.adapter.recyclerview.base

import android.view.View

open class BaseViewHolder<T>(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(
    itemView) {

}
