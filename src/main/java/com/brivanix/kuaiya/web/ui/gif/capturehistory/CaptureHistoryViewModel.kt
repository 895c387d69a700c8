/*
 * Sets the view model's data to the files in the storage manager's capture path; the path is fixed
 * once in init, where startScan is called on it before the first refresh.
 */
package com.brivanix.kuaiya.web.ui.gif.capturehistory

import app.file.util.FileUtils
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import app.feature.storage.StoragePathManager
import java.io.File

class CaptureHistoryViewModel(baseVMInfo: ViewModelInfo) : BaseViewModel<ViewModelInfo, ArrayList<File>>(baseVMInfo) {
    /**
     * Assigned in init before refresh is called; load and getImageFiles read it, so it must stay
     * set before any refresh.
     */
    private val savePath: String

    init {
        val appPaths = StoragePathManager.getInstance()
        savePath = appPaths.capturePath
        startScan(savePath)
        refresh()
    }

    override fun load(): ArrayList<File> {
        return getImageFiles()
    }

    protected fun getImageFiles(): ArrayList<File> {
        //1-图片, 1-按时间排序
        return FileUtils.listFilesSorted(savePath,1,1);
    }

}
