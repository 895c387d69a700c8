/*
 * Provides the file list for a custom send view from the RecentFileVMInfo state. load picks a
 * source by appSource: values 1 to 4 return the file list of the matching app file manager
 * unchanged. Any other value lists files of the configured category from MediaQuery, narrows them
 * by filterType, applies the base filterFiles, and sorts them.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.custom

import app.file.scan.MediaQuery
import common.lib.core.base.manager.file.app.FacebookFileManager
import common.lib.core.base.manager.file.app.MessengerFileManager
import common.lib.core.base.manager.file.app.WeixinFileManager
import common.lib.core.base.manager.file.app.WhatsAppFileManager
import app.file.util.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import java.io.File
import java.util.ArrayList

class CustomFileViewModel(recentFileVmInfo: RecentFileVMInfo) :
        SendBaseViewModel<RecentFileVMInfo, ArrayList<File>>(recentFileVmInfo) {

    init {
        refresh()
    }

    /**
     * Changing the filter type reloads at once, but it only affects the fallback branch of load.
     */
    fun setFilterType(filterType: Int) {
        mVMInfo.filterType = filterType
        refresh()
    }

    override fun load(): ArrayList<File> {
        return when {
            mVMInfo.appSource == 1 -> WeixinFileManager.getInstance().fileList
            mVMInfo.appSource == 3 -> WhatsAppFileManager.getInstance().fileList
            mVMInfo.appSource == 2 -> FacebookFileManager.getInstance().fileList
            mVMInfo.appSource == 4 -> MessengerFileManager.getInstance().fileList
            else -> {
                val tempFiles =
                        FileUtils.filterFilesByType(MediaQuery.listFilesByCategory(mVMInfo.fileCategory), mVMInfo.filterType)
                sortFileList(filterFiles(tempFiles))
            }
        }
    }
}
