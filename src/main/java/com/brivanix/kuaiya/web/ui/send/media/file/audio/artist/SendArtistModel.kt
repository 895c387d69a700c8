package com.brivanix.kuaiya.web.ui.send.media.file.audio.artist

import app.file.util.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioQuery
import com.brivanix.kuaiya.ws.component.file.media.audio.DmArtist
import java.util.Locale

/**
 * @ Description：艺术家加载实现类
 */
class SendArtistModel(sendVMInfo: SendVMInfo): SendBaseViewModel<SendVMInfo,ArrayList<DmArtist>>(sendVMInfo) {

    /**
     * Runs once per model: the first load.
     */
    init {
        refresh()
    }

    private fun matchesKeyword(artist: DmArtist): Boolean{
        // A substring match of the display name against the keyword, both lowercased with the
        // default locale. For example, "Ada" matches "Adam".
        return artist.getDisplayName().lowercase(Locale.getDefault()).contains(mVMInfo.searchKey.lowercase(Locale.getDefault()))
    }

    override fun load(): ArrayList<DmArtist> {
        //获取所有艺术家
        var artists=AudioQuery.getArtists()
        // An empty keyword returns all artists. Otherwise matches keep the query's order.
        if (mVMInfo.searchKey.isNotEmpty()){
            //有搜索
            val matchesList=ArrayList<DmArtist>()
            artists.forEach {
                if (matchesKeyword(it))matchesList.add(it)
            }
            artists=matchesList
        }
        return artists
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isAudioPath(path)
    }
}
