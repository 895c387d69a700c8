package com.brivanix.kuaiya.web.ui.message.data

import android.os.Handler
import android.os.Looper
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager
import com.brivanix.kuaiya.web.ui.message.LoadMessagesCallback

/**
 * Loads the data behind a key off the main thread and reports back on the main thread.
 */
object MessageLoader {

    fun load(key: MessageKey, callback: LoadMessagesCallback) {
        ThreadPoolManager.INSTANCE.execute {
            key.ensureLoaded()
            Handler(Looper.getMainLooper()).post { callback.onLoaded() }
        }
    }
}
