package com.brivanix.kuaiya.web.ui.send.media.base

import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import java.util.ArrayList

/**
 * What a send list loads: the sort and search the view applies, and, when the page was opened from
 * a record, the paths that record holds (null lists everything the view model finds).
 */
open class SendVMInfo : ViewModelInfo() {
    @JvmField
    var sortType = 1
    @JvmField
    var searchKey = ""
    @JvmField
    var pathList: ArrayList<String>? = null
}
