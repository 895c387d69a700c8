/*
 * Lists captured images. The constructor starts a scan of the capture path and refreshes at once;
 * load reads that same path through FileUtils.
 */
package com.brivanix.kuaiya.web.ui.gif.captureRecord

import app.file.util.FileUtils
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import app.feature.storage.StoragePathManager

import java.io.File
import java.util.ArrayList

class CaptureRecordViewModel(baseVMInfo: ViewModelInfo) : BaseViewModel<ViewModelInfo, ArrayList<File>>(baseVMInfo) {
    /**
     * Read once at construction, so later path changes are not seen.
     */
    private val imagePath = StoragePathManager.getInstance().capturePath

    init {
        startScan(imagePath)
        refresh()
    }

    override fun load(): ArrayList<File> {
        // image files, sorted by time
        return FileUtils.listFilesSorted(imagePath, 1, 1)
    }
}
