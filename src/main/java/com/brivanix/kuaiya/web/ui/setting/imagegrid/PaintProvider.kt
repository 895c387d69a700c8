/*
 * Builds the anti-aliased fill paint that GridNumView uses for its cells, with its color taken
 * from a resource.
 */
package com.brivanix.kuaiya.web.ui.setting.imagegrid

import android.graphics.Paint
import com.brivanix.kuaiya.web.util.comm.ResourceUtil

internal object PaintProvider : Function0<Paint> {
    override fun invoke() = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ResourceUtil.getColor(2131034164)
    }
}
