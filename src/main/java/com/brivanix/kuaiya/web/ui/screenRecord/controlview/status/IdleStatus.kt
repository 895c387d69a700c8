package com.brivanix.kuaiya.web.ui.screenRecord.controlview.status

import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import lib.common.support.module.feature.stats.EventTracker

/**
 * Not recording: the bar offers to start, and its left button closes it.
 */
class IdleStatus : RecordStatus() {

    override fun updateUI(view: ControlView) {
        view.setIdleUI()
    }

    override fun onLeftClick(view: ControlView) {
        ControlViewManager.dismiss()
        EventTracker.onEvent("sreenrecord_control_close")
    }

    /**
     * Counts down over the screen, then starts the recording.
     */
    override fun onRecordClick(view: ControlView) {
        view.setCountDownUI()
        ControlViewManager.startCountDown {
            view.startRecord()
        }
        EventTracker.onEvent("sreenrecord_control_record")
    }

    /**
     * Nothing is recording, so there is nothing to pause; the bar only shows itself again.
     */
    override fun onPauseClick(view: ControlView) {
        view.updateUI()
    }
}
