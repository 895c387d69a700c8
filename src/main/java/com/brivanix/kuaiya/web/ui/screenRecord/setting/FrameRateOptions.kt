/*
 * Supplies frame rate choices as labels like "30 FPS". formatFrameRate and parseFrameRate convert
 * between an integer and that label form, so formatting 30 and parsing the result gives 30 back.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.setting

object FrameRateOptions {
    private var frameRateUnit = " FPS"
    fun formatFrameRate(value : Int): String {
        return "${value}${frameRateUnit}"
    }

    fun getFrameRateOptions() : ArrayList<String> {
        return arrayListOf<String>(
                "60${frameRateUnit}",
                "50${frameRateUnit}",
                "40${frameRateUnit}",
                "30${frameRateUnit}",
                "20${frameRateUnit}",
                "15${frameRateUnit}"
        )
    }

    /**
     * Parses the text before the first space, so "60 FPS" gives 60; text there that is not a
     * number makes toInt throw NumberFormatException.
     */
    fun parseFrameRate(frameRateString : String) : Int {
        return frameRateString.split(" ")[0].toInt()
    }

    fun getDefaultFrameRate() : Int {
        return 30
    }
}
