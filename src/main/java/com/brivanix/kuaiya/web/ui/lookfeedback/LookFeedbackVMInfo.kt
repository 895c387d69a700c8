package com.brivanix.kuaiya.web.ui.lookfeedback

import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo

/**
 * The page of feedback to fetch: from is the offset and moves in steps of size.
 */
class LookFeedbackVMInfo : ViewModelInfo() {
    var from: Int = 0
    var size: Int = 100
}
