/*
 * Builds the song list for the send screen from the first source that applies: the current live
 * data when hasData is set, then an explicit list of paths, then an album id, then an artist id,
 * and otherwise the whole audio library. The list is then narrowed by the search key, which is
 * matched without regard to case against the title or file name, the artist and the album, and
 * finally sorted. The casts in load require every source to yield DmAudio instances.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.audio.song

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioManager
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio
import app.file.util.FileUtils
import java.io.File
import java.util.ArrayList
import java.util.Locale

class SendSongViewModel(sendSongVMInfo: SendSongVMInfo) :
        SendBaseViewModel<SendSongVMInfo, ArrayList<File>>(sendSongVMInfo) {

    init {
        mVMInfo.sortType = defaultSortType
    }

    override fun isPathSupported(path: String): Boolean {
        return FileUtils.isAudioPath(path)
    }

    override fun load(): ArrayList<File> {
        val songs: ArrayList<File>
        when {
            // Reuses the already published values once and clears the flag, so the next load
            // queries a source again.
            hasData -> {
                hasData = false
                songs = liveData.value!!.mapTo(ArrayList()) { it as DmAudio }
            }
            mVMInfo.filePaths != null -> {
                songs = ArrayList()
                for (path in mVMInfo.filePaths!!) {
                    val file = File(path)
                    // Paths whose files no longer exist are dropped instead of being wrapped.
                    if (file.exists()) {
                        songs.add(DmAudio.fromFile(file))
                    }
                }
            }
            // A negative id means no album is set, and the album id takes precedence over the
            // artist id.
            mVMInfo.albumId >= 0 -> {
                songs = AudioManager.getAudioListByAlbumId(mVMInfo.albumId, 2)
            }
            mVMInfo.artistId >= 0 -> {
                songs = AudioManager.getAudioListByArtistId(mVMInfo.artistId, 0)
            }
            else -> {
                songs = AudioManager.getAudioList()
            }
        }
        var list: ArrayList<File> = songs
        if (mVMInfo.searchKey.isNotEmpty()) {
            val songsForSearch = ArrayList<File>()
            for (file in list) {
                val audio = file as DmAudio
                val key = mVMInfo.searchKey.toLowerCase(Locale.getDefault())
                // Songs without a title are matched by their file name
                val title = if (audio.mTitle.isEmpty()) {
                    File(audio.mPath).name.toLowerCase(Locale.getDefault())
                } else {
                    audio.mTitle.toLowerCase(Locale.getDefault())
                }
                if (title.contains(key)
                        || audio.mArtist.toLowerCase(Locale.getDefault()).contains(key)
                        || audio.mAlbum.toLowerCase(Locale.getDefault()).contains(key)) {
                    songsForSearch.add(audio)
                }
            }
            list = songsForSearch
        }
        // Sort type 0 sorts the DmAudio list in place through AudioManager and then copies it; any
        // other type goes through the base sortFileList on a copy.
        if (mVMInfo.sortType != 0) {
            list = sortFileList(ArrayList(list))
        } else {
            AudioManager.sortAudioList(list as ArrayList<DmAudio?>, 0)
            list = ArrayList(list)
        }
        return list
    }
}
