/*
 * Lists the music albums that AudioQuery returns for sending, reloading whenever a file change
 * touches an audio path. With a search key set, an album is kept only if its name or its artist
 * contains the key, ignoring case; the sort type is never applied.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.album

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioQuery
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAlbum
import app.file.util.FileUtils
import java.util.ArrayList
import java.util.Locale

class SendAlbumViewModel(sendVMInfo: SendVMInfo) : SendBaseViewModel<SendVMInfo, ArrayList<DmAlbum>>(sendVMInfo) {
    init {
        hasData = liveData.value != null
        refresh()
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isAudioPath(path)
    }

    override fun load(): ArrayList<DmAlbum> {
        // Albums are queried afresh on every load rather than taken from the current value.
        val fileList = AudioQuery.getAlbums()
        if (mVMInfo.searchKey.isNotEmpty()) {
            val filterList = ArrayList<DmAlbum>()
            fileList.forEach {
                if (matchesAlbum(it))
                    filterList.add(it)
            }
            return filterList
        } else {
            return fileList
        }
    }

    // Album names and artists match on containment
    private fun matchesAlbum(lAlbum: DmAlbum): Boolean {
        // Example: key "Rock" becomes "rock" and keeps an album named "Soft Rock" or one whose
        // artist is "The Rockers".
        val key = mVMInfo.searchKey.toLowerCase(Locale.getDefault())
        return lAlbum.mName.toLowerCase(Locale.getDefault()).contains(key)
                || lAlbum.mArtist.toLowerCase(Locale.getDefault()).contains(key)
    }
}
