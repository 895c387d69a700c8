package com.brivanix.kuaiya.web.ui.message.data

import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore

/**
 * Names the clipboard message store for MessageLoader.
 */
class MessageKey private constructor() {

    /** Loads the store behind this key; the store loads at most once. */
    fun ensureLoaded() {
        ClipboardMessageStore.getInstance().ensureLoaded()
    }

    companion object {
        private val sInstance = MessageKey()

        @JvmStatic
        fun getInstance(): MessageKey = sInstance
    }
}
