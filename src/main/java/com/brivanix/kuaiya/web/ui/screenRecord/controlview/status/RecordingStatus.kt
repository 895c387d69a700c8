package com.brivanix.kuaiya.web.ui.screenRecord.controlview.status

import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection
import lib.common.support.module.feature.stats.EventTracker

/**
 * Capturing (or paused): the left button folds the bar up, the record button stops, the pause
 * button pauses and resumes.
 */
class RecordingStatus : RecordStatus() {
    private var mPaused = false

    override fun updateUI(view: ControlView) {
        if (mPaused) {
            view.setPauseUI()
        } else {
            view.setRecordingUI()
        }
    }

    override fun onLeftClick(view: ControlView) {
        view.collapse()
        EventTracker.onEvent("sreenrecord_control_collapse")
    }

    /**
     * Ends the capture; the recorder's stop callback puts the bar back to idle and opens the
     * screen record page.
     */
    override fun onRecordClick(view: ControlView) {
        ScreenProjection.unbind()
        EventTracker.onEvent("sreenrecord_control_stop")
    }

    override fun onPauseClick(view: ControlView) {
        if (mPaused) {
            ScreenProjection.resumeRecording()
            mPaused = false
            view.setRecordingUI()
            EventTracker.onEvent("sreenrecord_control_resume")
        } else {
            ScreenProjection.pauseRecording()
            mPaused = true
            view.setPauseUI()
            EventTracker.onEvent("sreenrecord_control_pause")
        }
    }
}
