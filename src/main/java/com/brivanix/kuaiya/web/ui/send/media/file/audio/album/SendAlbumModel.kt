package com.brivanix.kuaiya.web.ui.send.media.file.audio.album

import app.file.util.FileUtils
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioQuery
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAlbum
import java.util.Locale

/**
 * @ Description：专辑加载实现类
 */
class SendAlbumModel(sendVMInfo: SendVMInfo)
    : SendBaseViewModel<SendVMInfo,ArrayList<DmAlbum>>(sendVMInfo) {


    /**
     * Runs once per model: the first load.
     */
    init {
        refresh()
    }

    /**
     * The name and the artist are lowercased with the default locale and matched as substrings.
     * The keyword is lowercased the same way. For example, "Live" matches the name "Live Tour" and
     * the artist "Live Band".
     */
    private fun matchesKeyword(album: DmAlbum): Boolean{
        val key = mVMInfo.searchKey.lowercase(Locale.getDefault())
        return album.mName.lowercase(Locale.getDefault()).contains(key)
                || album.mArtist.lowercase(Locale.getDefault()).contains(key)
    }



    override fun load(): ArrayList<DmAlbum> {
        //获取全部专辑
        var albums=AudioQuery.getAlbums()
        // An empty keyword returns every album. Otherwise matches keep the query's order.
        if (mVMInfo.searchKey.isNotEmpty()){
            //有搜索
            val matchesList=ArrayList<DmAlbum>()
            albums.forEach {
                if (matchesKeyword(it))matchesList.add(it)
            }
            albums=matchesList
        }
        return albums
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isAudioPath(path)
    }
}
