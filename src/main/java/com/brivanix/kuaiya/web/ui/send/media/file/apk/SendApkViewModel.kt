/*
 * Lists apk files for sending, reloading whenever a file change touches an apk path. In the
 * special-list mode it returns FileCategories.listInstalledApks sorted by name. Otherwise the
 * files come from the previous value when a resort was requested, the still-existing pathList
 * entries, or FileCategories.listApks. Sort type 3 turns them into DmApk objects ordered by
 * DmApkComparator, and any other type uses the base file sort.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.apk

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.ws.base.app.DmApk
import com.brivanix.kuaiya.ws.base.app.DmApkComparator
import app.file.category.FileCategories
import app.file.util.FileUtils
import java.io.File
import java.util.ArrayList
import java.util.Collections

class SendApkViewModel(sendApkVMInfo: SendApkVMInfo) : SendBaseViewModel<SendApkVMInfo, ArrayList<File>>(sendApkVMInfo) {
    // Sort type 3 orders the list as apks instead of plain files
    private val isApkSortMode: Boolean
        get() = mVMInfo.sortType == 3

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isApkPath(path)
    }

    init {
        refresh()
    }

    override fun load(): ArrayList<File> {
        // This branch ignores both the search key and the sort type.
        if (mVMInfo.useSpecialList) {
            return FileCategories.listInstalledApks().apply {
                // 0 sorts by name
                FileUtils.sortFiles(this, 0)
            }
        } else {
            // setSortType sets hasData when a value exists, so a resort reuses a copy of the shown
            // list; clearing the flag makes the next reload read the files again.
            val fileList = if (hasData) {
                hasData = false
                ArrayList(liveData.value!!)
            } else
                mVMInfo.pathList?.let {
                    existingFiles
                } ?: run {
                    FileCategories.listApks()
                }
            return if (isApkSortMode) {
                val sortModeList = ArrayList<DmApk>().apply {
                    // Only the first entry is checked, so a list from an earlier apk-mode load is
                    // cast directly instead of converted again.
                    if (fileList.isNotEmpty() && fileList[0] is DmApk) {
                        fileList.forEach {
                            add(it as DmApk)
                        }
                    } else {
                        addAll(FileCategories.toApks(fileList))
                    }
                    Collections.sort(this, DmApkComparator())
                }
                // Filtering keeps the comparator's order, so it can run after sorting.
                filterFiles(ArrayList(sortModeList))
            } else {
                sortFileList(filterFiles(fileList))
            }
        }
    }
}
