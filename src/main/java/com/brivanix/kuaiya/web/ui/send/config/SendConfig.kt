package com.brivanix.kuaiya.web.ui.send.config

import android.app.Activity
import android.content.Context

/**
 * Send hooks for screens that send text rather than list items.
 */
object SendConfig {

    /**
     * After a message went out, the page plays the send effect. A context that is not an
     * activity (or none) shows nothing.
     */
    @JvmStatic
    fun onMessageSent(context: Context?) {
        if (context is Activity) {
            SendEffectPlayer.play(context)
        }
    }
}
