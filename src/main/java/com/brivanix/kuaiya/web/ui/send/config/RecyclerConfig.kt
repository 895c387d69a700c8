package com.brivanix.kuaiya.web.ui.send.config

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

/**
 * Where the send effect starts: the list, how many header rows come before the adapter's items,
 * the id of the view inside an item that flies (-1: the whole item) and either one adapter
 * position or the selected positions; the secondary constructors fill the unused one with -1 or
 * null.
 */
class RecyclerConfig private constructor(val activity: Activity, val recyclerView: RecyclerView,
                                         var headerCount: Int, val animViewId: Int,
                                         var position: Int, var positions: ArrayList<Int>?) {

    constructor(activity: Activity, recyclerView: RecyclerView,
                headerCount: Int, animViewId: Int, position: Int) : this(activity, recyclerView,
            headerCount, animViewId, position, null)

    constructor(activity: Activity, recyclerView: RecyclerView,
                headerCount: Int, animViewId: Int, positions: ArrayList<Int>?) : this(activity, recyclerView,
            headerCount, animViewId, -1, positions)
}
