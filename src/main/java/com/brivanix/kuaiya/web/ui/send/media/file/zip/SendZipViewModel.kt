/*
 * Builds the list of archive files offered for sending. It runs refresh() on construction. load()
 * takes cached live data once, else the given path list, else a media query by type. The result
 * goes through filterFiles and sortFileList. isPathSupported accepts only archive paths.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import app.file.util.FileUtils
import app.file.scan.MediaQuery
import java.io.File

internal class SendZipViewModel(vmInfo: SendVMInfo) :
    SendBaseViewModel<SendVMInfo, ArrayList<File>>(
        vmInfo
    ) {
    init {
        refresh()
    }

    override fun load(): ArrayList<File> {
        val fileList: ArrayList<File>
        // Clearing hasData means the cached value is used for one load only.
        if (hasData) {
            hasData = false
            fileList = ArrayList(liveData?.value)
        } else if (mVMInfo.pathList != null) {
            fileList = existingFiles
        } else {
            fileList = MediaQuery.listMediaByType(5)
        }
        return sortFileList(filterFiles(fileList))
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isArchivePath(path)
    }
}
