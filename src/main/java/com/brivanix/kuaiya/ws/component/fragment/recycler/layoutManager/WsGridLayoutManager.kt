/*
 * Grid layout manager whose layout pass catches every Exception and Error thrown by the base class
 * and discards it. A failing pass does not reach the caller and leaves no trace.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WsGridLayoutManager : GridLayoutManager {
    constructor(context: Context, spanCount: Int) : super(context, spanCount)
    /**
     * This four-argument form is the one RecyclerView uses when a layout manager is named in XML
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    // Errors thrown while laying out children are ignored
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
        } catch (e: Error) {
        }
    }
}
