package com.brivanix.kuaiya.web.ui.send.media.file.zip.unzip

import app.feature.storage.StoragePathManager
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

/**
 * The unzipped folder being browsed: its root (the folder archives are unzipped into), the folder
 * shown and how many levels below the root that is.
 */
class SendUnzipVMInfo : SendVMInfo() {
    @JvmField
    var rootPath: String = StoragePathManager.getInstance().unzipPath
    @JvmField
    var currentPath = rootPath
    @JvmField
    var level = 0
}
