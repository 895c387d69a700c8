package com.brivanix.kuaiya.web.ui.send.media.file.custom

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

/**
 * appSource 1 to 4 lists the files of one chat app (WeChat, Facebook, WhatsApp, Messenger);
 * otherwise the indexed files of fileCategory, narrowed by filterType (0 keeps all).
 */
class RecentFileVMInfo : SendVMInfo() {
    @JvmField
    var appSource = 0
    @JvmField
    var fileCategory = 7
    @JvmField
    var filterType = 0
}
