/*
 * Lists bit rate choices as labels such as "5 Mbps" and converts between those labels and whole
 * megabits per second. The default of 5 is one of the listed choices.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.setting

object BitRateOptions {
    private var bitRateUnit = " Mbps"
    fun getBitRateOptions() : ArrayList<String> {
        return arrayListOf<String>(
                "12${bitRateUnit}",
                "8${bitRateUnit}",
                "5${bitRateUnit}",
                "4${bitRateUnit}",
                "2${bitRateUnit}",
                "1${bitRateUnit}"
        )
    }

    fun getDefaultBitRate() : Int {
        return 5
    }

    fun formatBitRate(value : Int): String {
        return "${value}${bitRateUnit}"
    }

    /**
     * Takes the text before the first space: "12 Mbps" gives 12.
     */
    fun parseBitRate(bitRateString : String) : Int {
        return bitRateString.split(" ")[0].toInt()
    }
}
