/*
 * Builds the list of preview size labels in "width×height" form by scaling ScreenUtil's width and
 * height by fixed ratios. The companion parses such labels back into numbers.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.setting

import com.brivanix.kuaiya.web.util.ui.ScreenUtil

class PreviewSizeOptions {
    private val ratios = arrayOf(1.0f, 2.0f/3.0f, 1.0f/2.0f, 4.0f/9.0f, 1.0f/3.0f, 2.0f/9.0f)
    /**
     * Smallest allowed side: a third of the shorter screen dimension.
     */
    private val minSize = Math.min((ScreenUtil.getInstance().screenWidth / 3.0f).toInt(), (ScreenUtil.getInstance().screenHeight / 3.0f).toInt())

    companion object {
        private var sizeSeparator = "×"

        fun getSizeSeparator() : String {
            return sizeSeparator
        }

        // Splits on the separator: "720×1560" gives 720 here, and parseHeight gives 1560.
        fun parseWidth(size : String) : Int {
            return size.split(getSizeSeparator())[0].toInt()
        }

        fun parseHeight(size : String) : Int {
            return size.split(getSizeSeparator())[1].toInt()
        }
    }

    fun getPreviewSizes() : ArrayList<String> {
        val defaultWidth = ScreenUtil.getInstance().getWidth()
        val defaultHeight = ScreenUtil.getInstance().getHeight()

        val sizes = ArrayList<String>()
        ratios.forEach {
            val width = (defaultWidth * it).toInt()
            val height = (defaultHeight * it).toInt()
            // Sizes with either side below minSize are dropped. With 1080×2340 and a minSize of
            // 360, ratio 1/3 gives 360×780 and stays, while 2/9 gives 240×520 and is dropped.
            if (width >= minSize && height >= minSize) {
                val size = width.toString() + sizeSeparator + height
                sizes.add(size)
            }
        }
        return sizes
    }
}
