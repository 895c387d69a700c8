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
        reload()
    }

    /**
     * Changing the filter triggers a full reload. filterType is only used in the category branch.
     */
    fun setFilterType(filterType: Int) {
        vmInfo.filterType = filterType
        reload()
    }

    override fun loadData(): ArrayList<File> {
        // App sources 1 to 4 return that app's list unfiltered and unsorted. Any other value lists
        // the category, applies filterType and filterFiles, then the shared sort.
        return when {
            vmInfo.appSource == 1 -> WeixinFileManager.getInstance().fileList
            vmInfo.appSource == 3 -> WhatsAppFileManager.getInstance().fileList
            vmInfo.appSource == 2 -> FacebookFileManager.getInstance().fileList
            vmInfo.appSource == 4 -> MessengerFileManager.getInstance().fileList
            else -> {
                val tempFiles =
                        FileUtils.filterFilesByType(MediaQuery.listFilesByCategory(vmInfo.fileCategory), vmInfo.filterType)
                sortFileList(filterFiles(tempFiles))
            }
        }
    }
}
