package com.brivanix.kuaiya.web.ui.view.homeTabView

interface HomeTabListener {
    fun scrollTo(oldL: Int, oldT: Int)
    fun reset()
}
