/*
 * Gives the smallest page scale, the chart width less 16 dp divided by the chart width; e.g. 1000
 * px and 48 px give 0.952.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob

import com.brivanix.kuaiya.web.util.ui.ScreenUtil

internal object MinScaleProvider : Function0<Float> {
    override fun invoke(): Float {
        val maxWidth = UseRecordAdAdapter.getChartWidth().toFloat()
        val minWidth = maxWidth - ScreenUtil.dpToPx(16)
        return minWidth / maxWidth
    }
}
