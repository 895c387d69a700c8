package com.brivanix.kuaiya.web.ui.send.media.image.folder

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.ws.component.file.media.scan.ImageScanner
import app.file.util.FileUtils
import java.io.File

class SendImageFolderViewModel(sendVMInfo: SendVMInfo) :
    SendBaseViewModel<SendVMInfo, ArrayList<File>>(sendVMInfo) {

    init {
        // Set before the first refresh so the first load already uses the default sort type.
        setSortType(defaultSortType)
        refresh()
    }

    /**
     * Only paths FileUtils reports as images count as supported.
     */
    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isImagePath(path)
    }

    override fun load(): ArrayList<File> {
        // Sorts the folders by the current sort type
        return ImageScanner.getSortedFolders(mVMInfo.sortType)
    }
}
