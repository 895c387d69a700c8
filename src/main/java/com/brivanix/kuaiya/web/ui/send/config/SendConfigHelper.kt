package com.brivanix.kuaiya.web.ui.send.config

import android.app.Activity

/**
 * Send hooks for Java screens.
 */
object SendConfigHelper {

    /**
     * Plays the send effect of a screen whose content has just been sent.
     */
    @JvmStatic
    fun afterSend(activity: Activity) {
        SendConfig.onMessageSent(activity)
    }
}
