/*
 * Builds the ordered entry lists for the transfer, message, camera and screen-share guides. Each
 * public method creates a new list that starts with a GuideHeader and continues with GuideIconItem
 * steps. Texts come from string resources through getString, and each step carries two image
 * resource ids. Protected builders produce single link-guide entries that a subclass puts together
 * itself. No fields are kept, so calls are independent and can run in any order.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.model

import com.brivanix.kuaiya.web.util.comm.ResourceUtil

abstract class GuideDetailBase {
    /**
     * Thin wrapper over ResourceUtil.getString, used by every builder here and by subclasses.
     */
    protected fun getString(res: Int): String {
        return ResourceUtil.getString(res)
    }

    /**
     * Returns a header and three steps in a new list on each call, so callers may change it
     * freely.
     */
    fun transferGuides(): ArrayList<GuideItem> {
        val guides = ArrayList<GuideItem>()

        // GuideHeader takes the title first and the description second, matching GuideItem's
        // constructor order.
        val guideHeader =
            GuideHeader(getString(2131558827), getString(2131558826))

        // Each step's icon list holds two image resource ids, kept in the order they are added.
        val prepare = ArrayList<Int>()
        prepare.add(2131165448)
        prepare.add(2131165449)
        val prepareItem = GuideIconItem(
            getString(2131558828),
            getString(2131558829),
            prepare
        )

        val uploadFiles = ArrayList<Int>()
        uploadFiles.add(2131165452)
        uploadFiles.add(2131165453)
        val uploadFilesItem = GuideIconItem(
            getString(2131558832),
            getString(2131558833),
            uploadFiles
        )

        val selectFiles = ArrayList<Int>()
        selectFiles.add(2131165450)
        selectFiles.add(2131165451)
        val selectFilesItem = GuideIconItem(
            getString(2131558830),
            getString(2131558831),
            selectFiles
        )

        // Display order follows these adds, not construction order: the uploadFiles item is shown
        // before the selectFiles item.
        guides.add(guideHeader)
        guides.add(prepareItem)
        guides.add(uploadFilesItem)
        guides.add(selectFilesItem)

        return guides
    }

    /**
     * Follows the same pattern as transferGuides with only two steps after the header,
     * messagePrepareItem and then messageWebItem.
     */
    fun messageGuides(): ArrayList<GuideItem> {
        val guides = ArrayList<GuideItem>()

        val guideHeader =
            GuideHeader(
                getString(2131558814),
                getString(2131558813)
            )

        val messagePrepare = ArrayList<Int>()
        messagePrepare.add(2131165439)
        messagePrepare.add(2131165440)
        val messagePrepareItem = GuideIconItem(
            getString(2131558815),
            getString(2131558816),
            messagePrepare
        )

        val messageWeb = ArrayList<Int>()
        messageWeb.add(2131165441)
        messageWeb.add(2131165442)
        val messageWebItem = GuideIconItem(
            getString(2131558817),
            getString(2131558818),
            messageWeb
        )

        // Insertion order here is display order: the header, then the messagePrepare step, then
        // the messageWeb step.
        guides.add(guideHeader)
        guides.add(messagePrepareItem)
        guides.add(messageWebItem)

        return guides
    }

    /**
     * Returns a header plus two steps, with the cameraPrepare step listed before openCamera.
     */
    fun cameraGuides(): ArrayList<GuideItem> {
        val guides = ArrayList<GuideItem>()

        val guideHeader =
            GuideHeader(
                getString(2131558797),
                getString(2131558796)
            )

        val cameraPrepare = ArrayList<Int>()

        cameraPrepare.add(2131165414)
        cameraPrepare.add(2131165415)
        // This description comes from ResourceUtil.formatWithAppName instead of getString, unlike
        // the other texts in this method.
        val cameraPrepareItem = GuideIconItem(
            getString(2131558798),
            ResourceUtil.formatWithAppName(2131558799),
            cameraPrepare
        )

        val openCamera = ArrayList<Int>()
        openCamera.add(2131165412)
        openCamera.add(2131165413)
        val openCameraItem = GuideIconItem(
            getString(2131558794),
            getString(2131558795),
            openCamera
        )

        guides.add(guideHeader)
        guides.add(cameraPrepareItem)
        guides.add(openCameraItem)

        return guides
    }

    /**
     * Returns a header plus two steps, openPrepare and then scrollWindow; openPrepare's
     * description is also built by formatWithAppName.
     */
    fun screenShareGuides(): ArrayList<GuideItem> {
        val guides = ArrayList<GuideItem>()

        val guideHeader =
            GuideHeader(
                getString(2131558825),
                getString(2131558824)
            )

        val openPrepare = ArrayList<Int>()
        openPrepare.add(2131165445)
        openPrepare.add(2131165446)
        val openPrepareItem = GuideIconItem(
            getString(2131558822),
            ResourceUtil.formatWithAppName(2131558823),
            openPrepare
        )

        val scrollWindow = ArrayList<Int>()
        scrollWindow.add(2131165443)
        scrollWindow.add(2131165444)
        val scrollWindowItem = GuideIconItem(
            getString(2131558820),
            getString(2131558821),
            scrollWindow
        )

        guides.add(guideHeader)
        guides.add(openPrepareItem)
        guides.add(scrollWindowItem)

        return guides
    }


    /**
     * The link builders are protected and put into no list here, so a subclass such as LinkGuide
     * decides their order.
     */
    protected fun linkHeaderItem(): GuideHeader {

        return GuideHeader(getString(2131558807), getString(2131558804))
    }

    /**
     * Each link builder makes a fresh icon list on every call, so the returned items share no
     * mutable list.
     */
    protected fun linkGotoPagerItem(): GuideIconItem {

        val scrollWindow = ArrayList<Int>()

        scrollWindow.add(2131165423)
        scrollWindow.add(2131165424)

        return GuideIconItem(
            getString(2131558801),
            getString(2131558802),
            scrollWindow
        )

    }

    protected fun linkScanItem(): GuideIconItem {

        val scrollWindow = ArrayList<Int>()

        scrollWindow.add(2131165427)
        scrollWindow.add(2131165428)

        return GuideIconItem(
            getString(2131558634),
            getString(2131558810),
            scrollWindow
        )

    }

    protected fun linkIpItem(): GuideIconItem {

        val scrollWindow = ArrayList<Int>()

        scrollWindow.add(2131165425)
        scrollWindow.add(2131165426)

        return GuideIconItem(
            getString(2131558808),
            getString(2131558809),
            scrollWindow
        )

    }

    protected fun linkAccessItem(): GuideIconItem {

        val scrollWindow = ArrayList<Int>()

        scrollWindow.add(2131165421)
        scrollWindow.add(2131165422)

        return GuideIconItem(
            getString(2131558474),
            getString(2131558800),
            scrollWindow
        )

    }
}
