/*
 * Supplies the gif file list. The constructor starts a scan of the gif storage path, registers a
 * file listener that schedules reloads on gif changes, and then refreshes once. load lists files
 * from ImageScanner's default folders, sorted by time.
 */
package com.brivanix.kuaiya.web.ui.gif

import app.file.util.FileUtils
import com.brivanix.kuaiya.ws.component.file.media.scan.ImageScanner
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import app.feature.storage.StoragePathManager
import lib.ws.core.base.common.file.observer.event.FileEvents

import java.io.File
import java.util.ArrayList

class GifViewModel(baseVMInfo: ViewModelInfo) : BaseViewModel<ViewModelInfo, ArrayList<File>>(baseVMInfo) {
    init {
        val storagePathManager = StoragePathManager.getInstance()
        startScan(storagePathManager.gifPath)

        // Changes of gif files anywhere the file observer watches reload the list.
        helper.register(FileEvents.getInstance(), object : FileEvents.FileListener {
            override fun onChanged(path: String?, isDir: Boolean) {
                if (FileUtils.isGifPath(path)) {
                    // Each gif change schedules its own refresh 500 ms later on mRefreshHandler
                    // instead of refreshing on the listener's thread.
                    mRefreshHandler.postDelayed(object: Runnable {
                        override fun run() {
                            this@GifViewModel.refresh()
                        }
                    }, 500)
                }
            }
        })
        refresh()
    }

    override fun load(): ArrayList<File> {
        val list = ImageScanner.getDefaultFolders()
        // 1: sort by time
        FileUtils.sortFiles(list, 1)
        return list
    }
}
