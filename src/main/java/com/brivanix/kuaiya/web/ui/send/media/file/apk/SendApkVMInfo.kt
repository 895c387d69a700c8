package com.brivanix.kuaiya.web.ui.send.media.file.apk

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo

/**
 * useSpecialList lists the APKs of apps already installed (the unused packages) instead of every
 * APK.
 */
class SendApkVMInfo : SendVMInfo() {
    @JvmField
    var useSpecialList = false
}
