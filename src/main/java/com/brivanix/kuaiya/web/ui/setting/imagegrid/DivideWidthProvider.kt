/*
 * Gives the gap between grid cells, 6 dp converted to pixels.
 */
package com.brivanix.kuaiya.web.ui.setting.imagegrid

import com.brivanix.kuaiya.web.util.ui.ScreenUtil

internal object DivideWidthProvider : Function0<Int> {
    override fun invoke() = ScreenUtil.dpToPx(6)
}
