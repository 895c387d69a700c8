package com.brivanix.kuaiya.web.ui.gif.capturehistory

import com.brivanix.kuaiya.ws.base.file.FileUtil
import com.brivanix.kuaiya.ws.component.arfc.BaseVMInfo
import com.brivanix.kuaiya.ws.component.arfc.BaseViewModel
import com.brivanix.kuaiya.ws.component.path.PathManager
import java.io.File

class CaptureHistoryViewModel(baseVMInfo: BaseVMInfo) : BaseViewModel(baseVMInfo) {
    private val savePath: String

    init {
        val appPaths = PathManager.getInstance()
        savePath = appPaths.savePath
        // savePath is assigned first because getImageFiles reads it whenever the list is loaded.
        observePath(savePath)
        refreshData()
    }

    override fun loadData(): Any {
        return getImageFiles()
    }

    protected fun getImageFiles(): ArrayList<File> {
        //1-图片, 1-按时间排序
        return FileUtil.getSortFileList(savePath,1,1);
    }

}
