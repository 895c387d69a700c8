package com.brivanix.kuaiya.web.ui.send.media.file.all

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

/**
 * recordFolderPath is a folder opened from a send record: the list starts there instead of at the
 * storage roots.
 */
class SendAllVMInfo : SendVMInfo() {
    @JvmField
    var recordFolderPath: String? = null
}
