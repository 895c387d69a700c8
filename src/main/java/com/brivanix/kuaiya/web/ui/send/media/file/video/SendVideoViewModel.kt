/*
 * Builds the list of video files offered for sending. The constructor sets path to defaultPath
 * before the first refresh(). load() picks one source: cached live data, files matched by keyword,
 * the given path list, the loose files of folders left out of the sorted video set, or a default
 * video query. Every source then passes through filterFiles and sortFileList. isPathSupported ties
 * accepted videos to the keyword when one is set.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.file.util.FileUtils
import com.brivanix.kuaiya.ws.component.file.media.query.MediaFiles
import java.io.File

internal class SendVideoViewModel(vmInfo: SendVideoVMInfo) :
    SendBaseViewModel<SendVideoVMInfo, ArrayList<File>>(
        vmInfo
    ) {
    init {
        path = defaultPath
        refresh()
    }

    /**
     * A null or empty keyword both count as having no keyword.
     */
    private fun hasKeyword(): Boolean {
        val keyword = mVMInfo.keyword
        return !(keyword == null || keyword.isEmpty())
    }

    override fun load(): ArrayList<File> {
        val fileList: ArrayList<File>
        if (hasData) {
            hasData = false
            fileList = ArrayList(liveData?.value)
        } else if (hasKeyword()) {
            fileList = MediaFiles.listFilesSorted(mVMInfo.keyword, 1)
        } else if (mVMInfo.pathList != null) {
            fileList = existingFiles
        } else if (mVMInfo.showFolders) {
            val allFileList = MediaFiles.getVideoFiles(-1)
            val folderList = MediaFiles.getSortedVideos(-1)
            allFileList.removeAll(folderList)
            fileList = ArrayList()
            for (folderPath in allFileList) {
                fileList.addAll(FileUtils.listFilesAsList(folderPath, 3))
            }
        } else {
            fileList = MediaFiles.queryVideos(1)
        }
        return sortFileList(filterFiles(fileList))
    }

    override fun isPathSupported(path: String): Boolean {
        // With a keyword set, the keyword must equal the file's parent path, case-sensitively.
        return FileUtils.isVideoPath(path) && (!hasKeyword() || mVMInfo.keyword.equals(
            File(path).parent, false
        ))
    }
}
