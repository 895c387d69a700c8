/*
 * Scales ViewPager pages by their offset from center. Scale falls linearly from 1 at position 0 to
 * MIN_SCALE at 1 or -1, and stays at MIN_SCALE beyond that.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob

import android.view.View
import androidx.viewpager.widget.ViewPager

class UseRecordAdPageTransformer : ViewPager.PageTransformer {
    private val MIN_SCALE by lazy(MinScaleProvider)

    override fun transformPage(page: View, position: Float) {
        val scale = when (position) {
            in 0f..1f -> {
                // With MIN_SCALE 0.9 and position 0.5, scale is 1 - 0.5 * 0.1 = 0.95.
                1 - position * (1 - MIN_SCALE)
            }

            in -1f..0f -> {
                1 + position * (1 - MIN_SCALE)
            }

            else -> {
                MIN_SCALE
            }
        }
        page.scaleX = scale
        page.scaleY = scale
    }
}
