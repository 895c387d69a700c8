package com.brivanix.kuaiya.web.ui.send.media.file.video

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

/**
 * keyword is the folder whose videos are listed (empty: none); showFolders lists the videos of
 * the folders the media library does not know (the "other" folder).
 */
class SendVideoVMInfo : SendVMInfo() {
    @JvmField
    var keyword = ""
    @JvmField
    var showFolders = false
}
