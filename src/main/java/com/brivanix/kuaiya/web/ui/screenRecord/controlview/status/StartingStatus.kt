package com.brivanix.kuaiya.web.ui.screenRecord.controlview.status

import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView

/**
 * The countdown has ended and the bar slides to the top before capture begins. Any control
 * tapped meanwhile cancels the start: ControlView only starts capturing while this status is
 * still set.
 */
class StartingStatus : RecordStatus() {

    override fun updateUI(view: ControlView) {
        view.setCountDownUI()
    }

    override fun onLeftClick(view: ControlView) {
        view.setStatus(IdleStatus())
    }

    override fun onRecordClick(view: ControlView) {
        view.setStatus(IdleStatus())
    }

    override fun onPauseClick(view: ControlView) {
        view.setStatus(IdleStatus())
    }
}
