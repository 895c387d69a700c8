package com.brivanix.kuaiya.web.ui.inbox.detail.base

import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo

/**
 * What an inbox list loads: its category (1 image, 2 audio, 3 video, 4 document, 5 archive,
 * 6 apk, 7 other, 0 all), the file type filter, the sort and the search the view applies.
 */
open class BaseInboxVmInfo : ViewModelInfo() {
    @JvmField
    var category = 0
    @JvmField
    var fileType = 0
    @JvmField
    var sortType = 1
    @JvmField
    var searchKey = ""
}
