package com.brivanix.kuaiya.web.ui.inbox.detail.base

import com.brivanix.kuaiya.ws.base.app.DmApkComparator
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.file.FileListUtils
import lib.shared.common.base.logic.feature.search.file.FileSearch
import lib.shared.common.base.logic.feature.event.bus.EventTopics
import java.io.File
import java.util.Collections
import java.util.Locale

class InboxViewModel(vmInfo: BaseInboxVmInfo) :
    BaseViewModel<BaseInboxVmInfo, ArrayList<File>>(vmInfo) {


    init {
        dataSource?.observe(EventTopics.defaultTopic(), InboxLoadCallback(this))
        refresh()
    }

    /**
     * Each setter reloads the whole list.
     */
    fun setSearchKey(searchKey: String) {
        mVMInfo.searchKey = searchKey
        refresh()
    }

    fun setSortType(sort: Int) {
        mVMInfo.sortType = sort
        refresh()
    }

    /**
     * searchKey must be non-null. An empty key returns the full query result. Otherwise the key is
     * lowercased with the default locale and the result is filtered, keeping its order.
     */
    override fun load(): ArrayList<File> {
        val list = queryItems(mVMInfo.category, mVMInfo.sortType)
        if (mVMInfo.searchKey!!.isNotEmpty()) {
            val keyLowerCase = mVMInfo.searchKey!!.lowercase(Locale.getDefault())
            val searchList = ArrayList<File>()
            for (file in list) {
                if (FileSearch.matches(file, keyLowerCase)) {
                    searchList.add(file)
                }
            }
            return searchList
        }
        return list
    }

    private fun queryItems(category: Int, sort: Int): ArrayList<File> {
        val files = FileSearch.getInstance().query(category, sort)
        if (category == 6 && sort == 3) {
            // this category and sort type get an extra pass with the comparator
            val sortedCopy = FileListUtils.toDmApkList(files)
            Collections.sort(sortedCopy, DmApkComparator())
            return ArrayList(sortedCopy)
        }
        return files
    }
}
