package com.brivanix.kuaiya.web.ui.send.media.image

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

/**
 * folderPath is the image folder shown; empty lists every image.
 */
class SendImageVMInfo : SendVMInfo() {
    @JvmField
    var folderPath = ""
}
