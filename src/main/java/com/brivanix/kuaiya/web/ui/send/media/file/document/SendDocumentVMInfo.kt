package com.brivanix.kuaiya.web.ui.send.media.file.document

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

/**
 * documentType is one folder type of the document page; -1 lists every document.
 */
class SendDocumentVMInfo : SendVMInfo() {
    @JvmField
    var documentType = -1
}
