/*
 * Holds unzip browsing state: a root path from StoragePathManager, the current path and the depth
 * below root.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media.zip

import com.brivanix.kuaiya.web.ui.inbox.detail.base.BaseInboxVmInfo
import app.feature.storage.StoragePathManager

class InboxUnzipVmInfo : BaseInboxVmInfo() {
    @JvmField
    var rootPath: String = StoragePathManager.getInstance().unzipPath
    @JvmField
    var path = ""
    @JvmField
    var depth = 0
}
