package com.brivanix.kuaiya.web.ui.screenRecord.controlview.status

import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait.PotraitViewManager
import lib.common.support.module.feature.stats.EventTracker

/**
 * What the buttons of the recording control bar do, and how the bar looks, in one state of the
 * recording.
 */
abstract class RecordStatus {

    abstract fun updateUI(view: ControlView)

    abstract fun onLeftClick(view: ControlView)

    abstract fun onRecordClick(view: ControlView)

    abstract fun onPauseClick(view: ControlView)

    /**
     * Settings are on the screen record page.
     */
    open fun onSettingClick(view: ControlView) {
        view.gotoActivity()
    }

    /**
     * Covers the screen with the paint layer; drawing goes into the recording.
     */
    open fun onPaintClick(view: ControlView) {
        ControlViewManager.showPaintView()
        EventTracker.onEvent("sreenrecord_control_paint")
    }

    /**
     * Shows or hides the floating front camera picture in any state.
     */
    open fun onPotraitClick(view: ControlView) {
        if (PotraitViewManager.isShowing()) {
            PotraitViewManager.removeView()
        } else {
            PotraitViewManager.addView()
        }
        view.updatePotraitFabBg()
        EventTracker.onEvent("sreenrecord_control_potrait")
    }
}
