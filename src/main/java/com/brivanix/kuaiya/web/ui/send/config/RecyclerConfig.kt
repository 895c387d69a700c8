package com.brivanix.kuaiya.web.ui.send.config

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

/**
 * Callers give either a selection limit or preselected positions; the secondary constructors fill
 * the unused one with -1 or null.
 */
class RecyclerConfig private constructor(val activity: Activity, val recyclerView: RecyclerView,
                                         var columnCount: Int, val itemSpacing: Int,
                                         var selectionLimit: Int, var selectedPositions: ArrayList<Int>?) {

    constructor(activity: Activity, recyclerView: RecyclerView,
                columnCount: Int, itemSpacing: Int, selectionLimit: Int) : this(activity, recyclerView,
            columnCount, itemSpacing, selectionLimit, null)

    constructor(activity: Activity, recyclerView: RecyclerView,
                columnCount: Int, itemSpacing: Int, selectedPositions: ArrayList<Int>?) : this(activity, recyclerView,
            columnCount, itemSpacing, -1, selectedPositions)
}
