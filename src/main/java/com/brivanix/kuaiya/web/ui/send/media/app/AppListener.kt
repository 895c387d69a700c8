package com.brivanix.kuaiya.web.ui.send.media.app

import com.brivanix.kuaiya.web.manager.event.EventDispatcher

/**
 * Reloads the app list when an app is installed or removed.
 */
class AppListener(private val viewModel: SendAppViewModel) : EventDispatcher.ChangeListener {
    override fun onChanged() {
        viewModel.refresh()
    }
}
