/*
 * Callback contract: scroll from a previous index to a selected one, or reset.
 */
package com.brivanix.kuaiya.web.ui.view.homeTabView

interface HomeTabListener {
    fun scrollTo(selectedIndex: Int, previousIndex: Int)
    fun reset()
}
