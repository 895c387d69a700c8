/*
 * Builds the list of document files offered for sending. The constructor calls refresh() straight
 * away. load() takes its files from one source, in priority order: cached live data, a query by
 * document type, the given path list, or a default type query. The result always passes through
 * filterFiles and then sortFileList. isPathSupported accepts only paths that FileUtils judges to
 * be documents.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.file.util.FileUtils
import app.file.scan.MediaQuery
import java.io.File

internal class SendDocumentViewModel(vmInfo: SendDocumentVMInfo) :
    SendBaseViewModel<SendDocumentVMInfo, ArrayList<File>>(
        vmInfo
    ) {
    init {
        refresh()
    }

    override fun load(): ArrayList<File> {
        val fileList: ArrayList<File>
        // Cached live data is reused only once, because hasData is cleared here and the next load
        // runs a fresh query.
        if (hasData) {
            hasData = false
            fileList = ArrayList(liveData?.value)
        } else if (mVMInfo.documentType != -1) {
            fileList = MediaQuery.listFilesByType(mVMInfo.documentType)
        } else if (mVMInfo.pathList != null) {
            fileList = existingFiles
        } else {
            fileList = MediaQuery.listFilesByType(6)
        }
        return sortFileList(filterFiles(fileList))
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isDocumentPath(path)
    }
}
