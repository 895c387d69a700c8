package com.brivanix.kuaiya.web.ui.send.media.file.audio.song

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import java.util.ArrayList

/**
 * Which songs to list: the given files, or the songs of one album or artist (a negative id is
 * unset), or else all of them.
 */
class SendSongVMInfo : SendVMInfo() {
    @JvmField
    var filePaths: ArrayList<String>? = null
    @JvmField
    var albumId: Long = -1
    @JvmField
    var artistId: Long = -1
}
