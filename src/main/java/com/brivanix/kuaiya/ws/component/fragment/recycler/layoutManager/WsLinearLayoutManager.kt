/*
 * Linear layout manager whose layout pass catches every Exception and Error thrown by the base
 * class. It prints the stack trace instead of letting the failure reach the caller.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WsLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    /**
     * With only a context, LinearLayoutManager lays out vertically and not reversed.
     */
    constructor(context: Context) : super(context)

    // Errors thrown while laying out children are only logged
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }
}
