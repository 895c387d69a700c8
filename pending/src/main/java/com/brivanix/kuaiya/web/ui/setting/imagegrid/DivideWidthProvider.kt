package com.brivanix.kuaiya.web.ui.setting.imagegrid

import app.layout.DisplayUtils

/**
 * Gap between cells, 6dp in pixels, computed on first use.
 */
internal object DivideWidthProvider : Function0<Int> {
    override fun invoke() = DisplayUtils.dpToPx(6)
}
