package com.brivanix.kuaiya.web.ui.message

import android.os.Handler
import android.os.Looper
import com.brivanix.kuaiya.web.ui.message.data.MessageKey
import common.lib.base.core.util.startup.ReadyManager
import java.lang.ref.WeakReference

/**
 * Loads the message store when ReadyManager gets to it (on its background thread), then refreshes
 * the view model on the main thread.
 */
class ReadyCallback(viewModel: MessageViewModel) : ReadyManager.Callback {
    private val ref = WeakReference(viewModel)

    override fun onReady() {
        MessageKey.getInstance().ensureLoaded()
        Handler(Looper.getMainLooper()).post { ref.get()?.refresh() }
    }
}
