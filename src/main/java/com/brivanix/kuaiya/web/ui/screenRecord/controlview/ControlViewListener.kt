package com.brivanix.kuaiya.web.ui.screenRecord.controlview

/**
 * Hears the floating recording controls appear and go away.
 */
interface ControlViewListener {
    fun onShow()

    fun onDismiss()
}
