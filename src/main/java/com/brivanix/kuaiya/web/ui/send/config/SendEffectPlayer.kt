package com.brivanix.kuaiya.web.ui.send.config

import android.app.Activity
import android.view.View
import com.brivanix.kuaiya.web.ui.activity.send.effect.SendEffectHelper

/**
 * Plays the "sent" animation for items of a list: each sent item on screen flies to the send
 * record corner.
 */
object SendEffectPlayer {

    /**
     * Animates the item at config.position, or every item of config.positions when the config
     * carries a selection. Items scrolled off screen are skipped.
     */
    @JvmStatic
    fun play(config: RecyclerConfig) {
        val activity = config.activity
        if (activity.isFinishing) {
            return
        }
        val positions = config.positions ?: arrayListOf(config.position)
        for (position in positions) {
            if (position < 0) {
                continue
            }
            val holder = config.recyclerView.findViewHolderForAdapterPosition(position + config.headerCount)
                    ?: continue
            val itemView = holder.itemView
            val source: View = if (config.animViewId == -1) {
                itemView
            } else {
                itemView.findViewById(config.animViewId) ?: itemView
            }
            SendEffectHelper.fly(activity, source)
        }
    }

    /**
     * For a send that has no list item as its source: the page itself flies.
     */
    @JvmStatic
    fun play(activity: Activity) {
        SendEffectHelper.showSendEffect(activity)
    }
}
