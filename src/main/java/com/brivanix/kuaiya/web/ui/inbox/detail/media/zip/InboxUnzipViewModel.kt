/*
 * Lists a folder under the unzip root, filtered by file type and search key, and counts descended
 * levels so exits lead back to the root. Filter changes call refresh; navigation also starts a
 * scan of the new path.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip

import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import lib.common.android.kit.app.module.manager.search.matches
import app.file.util.FileUtils
import java.io.File
import java.util.Locale

class InboxUnzipViewModel(inboxUnzipVmInfo: InboxUnzipVmInfo) : BaseViewModel<InboxUnzipVmInfo, ArrayList<File>>(inboxUnzipVmInfo) {

    init {
        refresh()
        startScan(mVMInfo.path)
    }
    private fun setPath(path: String) {
        mVMInfo.path = path
        startScan(path)
    }

    fun setFileType(fileType: Int) {
        mVMInfo.fileType = fileType
        refresh()
    }

    fun setSearchKey(searchKey: String) {
        mVMInfo.searchKey = searchKey
        refresh()
    }

    fun getPath(): String {
        return mVMInfo.path
    }

    fun getDepth() = mVMInfo.depth

    override fun load(): ArrayList<File> {
        var list = FileUtils.listFilesSorted(mVMInfo.path, 0, toFlag(mVMInfo.fileType))
        // The key is lowercased with the default locale and each file is kept only if matches
        // accepts it; an empty key returns the sorted list unfiltered.
        if (mVMInfo.searchKey.isNotEmpty()) {
            val searchKey = mVMInfo.searchKey.toLowerCase(Locale.getDefault())
            val listNew = ArrayList<File>()
            list.forEach {
                if (it.matches(searchKey))
                    listNew.add(it)
            }
            list = listNew
        }
        return list
    }

    /**
     * fileType 0 gives flag 0 and any other value gives 1, for example 3 gives 1.
     */
    private fun toFlag(value: Int) = if (value == 0) 0 else 1

    fun exitDirectory() {
        // At depth 0 this does nothing; at depth 2 it drops to 1 and moves to the parent of path,
        // while at depth 1 it drops to 0 and returns to rootPath.
        if (mVMInfo.depth != 0) {
            mVMInfo.depth--
            if (mVMInfo.depth == 0)
                setPath(mVMInfo.rootPath)
            else setPath(File(mVMInfo.path).parent)
            refresh()

        }
    }

    fun resetToRoot() {
        mVMInfo.depth = 0
        setPath(mVMInfo.rootPath)
        refresh()
    }

    fun enterDirectory(path: String) {
        // Depth must rise with each entered directory so exitDirectory can walk back the same
        // number of levels.
        mVMInfo.depth++
        setPath(path)
        refresh()
    }

}
