/*
 * Loads the inbox's files for the category and sort type held in mVMInfo, keeps only those
 * matching the search key when one is set, and reloads whenever the inbox changes. Each setter
 * stores its value in mVMInfo before calling refresh, so the next load reads it.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base

import com.brivanix.kuaiya.ws.base.app.DmApkComparator
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.file.FileListUtils
import app.webshare.inbox.InboxManager
import app.webshare.notify.InboxChangeNotifier
import java.io.File
import java.util.Collections
import java.util.Locale

class InboxViewModel(vmInfo: BaseInboxVmInfo) :
    BaseViewModel<BaseInboxVmInfo, ArrayList<File>>(vmInfo) {


    init {
        // Any file added to or removed from the inbox reloads the list.
        helper.register(InboxChangeNotifier.getInstance(), object : InboxChangeNotifier.InboxChangeListener {
            override fun onInboxChanged(path: String, added: Boolean) {
                refresh()
            }
        })
        // The first load runs after the listener is registered.
        refresh()
    }

    fun setSearchKey(searchKey: String) {
        mVMInfo.searchKey = searchKey
        refresh()
    }

    fun setSortType(sort: Int) {
        mVMInfo.sortType = sort
        refresh()
    }

    override fun load(): ArrayList<File> {
        val list = queryItems(mVMInfo.category, mVMInfo.sortType)
        // searchKey must not be null here; an empty key skips filtering and returns the queried
        // list unchanged.
        if (mVMInfo.searchKey!!.isNotEmpty()) {
            // The key is lowercased once, so every matchesQuery call gets the same lowercase key.
            val keyLowerCase = mVMInfo.searchKey!!.lowercase(Locale.getDefault())
            val searchList = ArrayList<File>()
            for (file in list) {
                if (InboxManager.matchesQuery(file, keyLowerCase)) {
                    searchList.add(file)
                }
            }
            return searchList
        }
        return list
    }

    private fun queryItems(category: Int, sort: Int): ArrayList<File> {
        val files = InboxManager.getInstance().queryFiles(category, sort)
        // Only category 6 with sort 3 takes this path; any other pair returns the manager's list
        // as is.
        if (category == 6 && sort == 3) {
            // this category and sort type get an extra pass with the comparator
            val sortedCopy = FileListUtils.toDmApkList(files)
            Collections.sort(sortedCopy, DmApkComparator())
            // The sorted list is copied into a new ArrayList to match the return type.
            return ArrayList(sortedCopy)
        }
        return files
    }
}
