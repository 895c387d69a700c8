package com.brivanix.kuaiya.ws.component.file.media.audio;

import com.brivanix.kuaiya.ws.component.file.media.audio.sort.ComparatorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The tracks of the media library as song lists: all of them, or those of one album or artist,
 * each holding DmAudio items. Sort types are those of ComparatorFactory.
 */
public class AudioManager {

    /**
     * Every track, ordered by title.
     */
    public static ArrayList<File> getAudioList() {
        ArrayList<DmAudio> audios = AudioQuery.getAudios();
        sortAudioList(audios, 0);
        return new ArrayList<File>(audios);
    }

    public static ArrayList<File> getAudioListByAlbumId(long albumId, int sortType) {
        ArrayList<DmAudio> audios = new ArrayList<DmAudio>();
        for (DmAudio audio : AudioQuery.getAudios()) {
            if (audio.mAlbumId == albumId) {
                audios.add(audio);
            }
        }
        sortAudioList(audios, sortType);
        return new ArrayList<File>(audios);
    }

    public static ArrayList<File> getAudioListByArtistId(long artistId, int sortType) {
        ArrayList<DmAudio> audios = new ArrayList<DmAudio>();
        for (DmAudio audio : AudioQuery.getAudios()) {
            if (audio.mArtistId == artistId) {
                audios.add(audio);
            }
        }
        sortAudioList(audios, sortType);
        return new ArrayList<File>(audios);
    }

    /**
     * Sorts in place.
     */
    public static void sortAudioList(ArrayList<DmAudio> list, int sortType) {
        Collections.sort(list, ComparatorFactory.create(sortType));
    }
}
