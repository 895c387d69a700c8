/*
 * Supplies the artist list for the send screen. The constructor sets the default sort type and
 * then refreshes, and load fetches artists from AudioQuery and narrows them by the search key held
 * in the shared VMInfo. Paths are accepted only when FileUtils reports them as audio.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioQuery
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist
import app.file.util.FileUtils
import java.util.ArrayList
import java.util.Locale

class SendArtistViewModel(sendVMInfo: SendVMInfo) :
        SendBaseViewModel<SendVMInfo, ArrayList<DmArtist>>(sendVMInfo) {

    init {
        mVMInfo.sortType = defaultSortType
        refresh()
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isAudioPath(path)
    }

    override fun load(): ArrayList<DmArtist> {
        var artists: ArrayList<DmArtist> = AudioQuery.getArtists()
        // With an empty search key, the full list from AudioQuery is returned unchanged.
        // Otherwise only artists whose name contains the key are kept, in their original order.
        if (mVMInfo.searchKey.isNotEmpty()) {
            val list = ArrayList<DmArtist>()
            for (artist in artists) {
                if (matchesArtist(artist)) {
                    list.add(artist)
                }
            }
            artists = list
        }
        return artists
    }

    private fun matchesArtist(dmArtist: DmArtist): Boolean {
        // Both the key and the name are lowercased with the default locale, so matching ignores
        // case; for example, the key "Ad" matches the name "adele".
        val key = mVMInfo.searchKey.toLowerCase(Locale.getDefault())
        return dmArtist.mName.toLowerCase(Locale.getDefault()).contains(key)
    }
}
