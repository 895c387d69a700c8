/*
 * A singleton guide that assembles the link guide from the base class's protected builders plus
 * its own final step, giving a header followed by five icon steps.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.model

object LinkGuide : GuideDetailBase() {

    fun linkWayItem(): GuideIconItem {

        val scrollWindow = ArrayList<Int>()

        scrollWindow.add(2131165429)
        scrollWindow.add(2131165430)

        return GuideIconItem(
            getString(2131558811),
            getString(2131558812),
            scrollWindow
        )

    }

    /**
     * Builds a new list on each call, and the order of the adds is the display order.
     */
    fun getLinkGuides(): ArrayList<GuideItem> {
        val guide: ArrayList<GuideItem> = ArrayList()

        guide.add(linkHeaderItem())

        guide.add(linkGotoPagerItem())

        guide.add(linkScanItem())

        guide.add(linkIpItem())

        guide.add(linkAccessItem())

        guide.add(linkWayItem())
        return guide
    }
}
