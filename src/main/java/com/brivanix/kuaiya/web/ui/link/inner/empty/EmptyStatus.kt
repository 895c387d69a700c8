package com.brivanix.kuaiya.web.ui.link.inner.empty

import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity

/**
 * Content and action of an empty view shown while no network is available.
 */

internal interface EmptyStatus {
    val iconRes: Int

    val titleRes: Int

    val hintTextRes: Int

    val actionTextRes: Int

    /**
     * Performs the action labelled by actionTextRes for the given activity.
     */
    fun openNetwork(activity: BaseActivity, hasWifiPermission: Boolean)
}
