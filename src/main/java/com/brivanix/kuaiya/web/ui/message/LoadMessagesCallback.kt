package com.brivanix.kuaiya.web.ui.message

import java.lang.ref.WeakReference

/**
 * Refreshes the message list once the store is loaded. The view model is held weakly, so a
 * cleared one is not kept alive by a pending load.
 */
class LoadMessagesCallback(viewModel: MessageViewModel) {
    private val ref = WeakReference(viewModel)

    fun onLoaded() {
        ref.get()?.refresh()
    }
}
