package com.brivanix.kuaiya.web.ui.useRecord.admob

import app.layout.DisplayUtils

internal object MinScaleProvider : Function0<Float> {
    /**
     * The page narrows by 16dp. Example: 400px width with 16dp = 48px gives 352 / 400 = 0.88.
     */
    override fun invoke(): Float {
        val maxWidth = UseRecordAdAdapter.getChartWidth().toFloat()
        val minWidth = maxWidth - DisplayUtils.dpToPx(16)
        return minWidth / maxWidth
    }
}
