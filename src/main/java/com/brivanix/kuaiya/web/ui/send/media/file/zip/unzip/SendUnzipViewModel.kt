/*
 * Browses a folder tree from rootPath. mVMInfo holds the current path and the nesting level.
 * enterFolder, goUp and goToRoot each update the level, then the path, then call refresh(). load()
 * lists the direct contents of currentPath. isPathSupported accepts only direct children of that
 * folder.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip.unzip

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import app.file.util.FileUtils
import java.io.File

internal class SendUnzipViewModel(vmInfo: SendUnzipVMInfo) :
    SendBaseViewModel<SendUnzipVMInfo, ArrayList<File>>(
        vmInfo
    ) {
    init {
        refresh()
        // The base path is set after the first refresh(), so it matches mVMInfo.currentPath from
        // then on.
        path = mVMInfo.currentPath
    }

    var currentPath: String
        get() = mVMInfo.currentPath
        /**
         * Private setter keeps mVMInfo.currentPath and the base path in step.
         */
        private set(currentPath) {
            mVMInfo.currentPath = currentPath
            path = currentPath
        }

    val level: Int
        get() = mVMInfo.level

    /**
     * The contents are re-read from disk on every load, using the current folder only.
     */
    override fun load(): ArrayList<File> {
        val fileList = FileUtils.listFilesAsList(currentPath, 0)
        return sortFileList(filterFiles(fileList))
    }

    /**
     * Empty paths and an empty current folder are both rejected, so nothing is accepted until a
     * current folder is set.
     */
    override fun isPathSupported(path: String): Boolean {
        return path.length > 0 && mVMInfo.currentPath.length > 0 &&
                File(path).getParent() == mVMInfo.currentPath
    }

    fun enterFolder(path: String) {
        // The level counts how many times the user has entered a folder below root, and goUp
        // reverses that count.
        mVMInfo.level = mVMInfo.level + 1
        currentPath = path
        refresh()
    }

    fun goUp() {
        // At root, goUp does nothing and skips the refresh.
        if (level == 0) {
            return
        }
        mVMInfo.level = mVMInfo.level - 1
        // On getting back to level 0, the path is reset to rootPath itself instead of being
        // derived from the parent of the current path.
        if (level == 0) {
            currentPath = mVMInfo.rootPath
        } else {
            val parentPath = File(currentPath).getParent()
            currentPath = parentPath
        }
        refresh()
    }

    fun goToRoot() {
        mVMInfo.level = 0
        currentPath = mVMInfo.rootPath
        refresh()
    }
}
