/*
 * Builds the list of image files offered for sending. When folderPath is set, the view is limited
 * to that folder. The constructor sets path to folderPath, or to defaultPath when none is given,
 * before the first refresh(). load() prefers an explicit path list, then the folder listing, then
 * the sorted image scan. Unlike its sibling models, it does not pass the result through
 * filterFiles or sortFileList.
 */
package com.brivanix.kuaiya.web.ui.send.media.image

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.file.util.FileUtils
import com.brivanix.kuaiya.ws.component.file.media.scan.ImageScanner
import java.io.File

internal class SendImageViewModel(vmInfo: SendImageVMInfo) :
    SendBaseViewModel<SendImageVMInfo, ArrayList<File>>(
        vmInfo
    ) {
    init {
        if (hasFolderPath()) {
            path = mVMInfo.folderPath
        } else {
            path = defaultPath
        }
        refresh()
    }

    private fun hasFolderPath(): Boolean {
        // An empty folderPath counts as having no folder.
        return !(mVMInfo.folderPath.length == 0)
    }

    override fun load(): ArrayList<File> {
        val pathList = mVMInfo.pathList
        val fileList: ArrayList<File>
        // Paths in the list that no longer exist are dropped without notice. For example, three
        // paths with one deleted file give two files.
        if (pathList != null) {
            fileList = ArrayList()
            for (path in pathList) {
                val file = File(path)
                if (file.exists()) {
                    fileList.add(file)
                }
            }
        } else if (hasFolderPath()) {
            fileList = FileUtils.listFilesSorted(mVMInfo.folderPath, 1, 1)
        } else {
            fileList = ImageScanner.getSortedImageFiles(1)
        }
        return fileList
    }

    /**
     * With a folder set, an image is accepted only when its parent equals folderPath exactly.
     * Without a folder, any image path is accepted.
     */
    override fun isPathSupported(path: String): Boolean {
        val isSupported: Boolean
        if (hasFolderPath()) {
            val filePath = File(path).getParent()
            isSupported = FileUtils.isImagePath(path) && mVMInfo.folderPath == filePath
        } else {
            isSupported = FileUtils.isImagePath(path)
        }
        return isSupported
    }
}
