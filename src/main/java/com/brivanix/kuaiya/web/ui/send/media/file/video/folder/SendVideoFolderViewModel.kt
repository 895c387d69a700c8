/*
 * Builds the list of video folders. The folders kept by getSortedVideos come first. The remaining
 * folders from getVideoFiles are added after them, either grouped into one OtherVideoFolder or one
 * by one. Nothing is filtered or sorted after that. isPathSupported accepts any video path.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video.folder

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import app.file.util.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.file.video.OtherVideoFolder
import com.brivanix.kuaiya.ws.component.file.media.query.MediaFiles
import java.io.File

internal class SendVideoFolderViewModel(vmInfo: SendVMInfo) :
    SendBaseViewModel<SendVMInfo, ArrayList<File>>(
        vmInfo
    ) {
    init {
        path = defaultPath
        refresh()
    }

    override fun load(): ArrayList<File> {
        val fileList = MediaFiles.getVideoFiles(-1)
        val folderList = MediaFiles.getSortedVideos(1)
        // This leaves only the folders that the sorted query did not return. It depends on the
        // entries of both lists comparing equal.
        fileList.removeAll(folderList)
        // The leftovers are grouped only when both lists are non-empty. With no sorted folders,
        // the result is just the leftovers, and with no leftovers it is just the sorted folders.
        if (!folderList.isEmpty() && !fileList.isEmpty()) {
            val otherFolder = OtherVideoFolder()
            otherFolder.setVideoFolderList(fileList)
            folderList.add(otherFolder)
        } else {
            folderList.addAll(fileList)
        }
        return folderList
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isVideoPath(path)
    }
}
