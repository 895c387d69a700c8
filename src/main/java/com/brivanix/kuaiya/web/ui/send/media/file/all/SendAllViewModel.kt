package com.brivanix.kuaiya.web.ui.send.media.file.all

import app.file.util.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import lib.app.shared.core.base.storage.StoragePaths
import java.io.File

/**
 * Browses the phone's folders. The top level (depth 0) is the files of a send record, the record's
 * folder, the only storage root, or, with several roots, the roots themselves; entering a folder
 * goes one level deeper.
 */
class SendAllViewModel(vmInfo: SendAllVMInfo) : SendBaseViewModel<SendAllVMInfo, ArrayList<File>>(vmInfo) {

    val rootPathList: ArrayList<String> = StoragePaths.getInstance().storageList.mapTo(ArrayList()) { it.path }

    /**
     * The folder shown; empty while the top level lists the storage roots.
     */
    var currentPath: String = startPath()
        private set

    /**
     * How many folders below the top level the list is.
     */
    var depth = 0
        private set

    init {
        refresh()
    }

    private fun startPath(): String {
        val folder = mVMInfo.recordFolderPath
        return when {
            !folder.isNullOrEmpty() -> folder
            rootPathList.size == 1 -> rootPathList[0]
            else -> ""
        }
    }

    private fun isRecordList(): Boolean {
        return depth == 0 && mVMInfo.pathList != null
    }

    /**
     * True while the list shows the storage roots, which are drawn as storage rows.
     */
    fun getListMode(): Boolean {
        return !isRecordList() && currentPath.isEmpty()
    }

    override fun load(): ArrayList<File> {
        return when {
            isRecordList() -> sortFileList(filterFiles(existingFiles))
            currentPath.isEmpty() -> rootPathList.mapTo(ArrayList()) { File(it) }
            else -> sortFileList(filterFiles(FileUtils.listFilesAsList(currentPath, 0)))
        }
    }

    override fun isPathSupported(path: String): Boolean {
        return currentPath.isNotEmpty() && File(path).parent == currentPath
    }

    fun enterDir(path: String) {
        depth++
        currentPath = path
        refresh()
    }

    /**
     * Does nothing at the top level.
     */
    fun backToParent() {
        if (depth == 0) {
            return
        }
        depth--
        currentPath = if (depth == 0) startPath() else File(currentPath).parent ?: startPath()
        refresh()
    }

    fun reload() {
        refresh()
    }
}
