package com.brivanix.kuaiya.ws.component.file.media.audio;

import android.database.Cursor;
import android.provider.MediaStore;

import com.brivanix.kuaiya.ws.component.file.media.audio.sort.ComparatorFactory;
import com.brivanix.library.app.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Reads the phone's audio from the media library, as tracks or grouped by album or artist.
 */
public final class AudioQuery {

    private AudioQuery() {
    }

    /**
     * Every audio track the media library lists whose file still exists, in library order.
     */
    public static ArrayList<DmAudio> getAudios() {
        ArrayList<DmAudio> list = new ArrayList<DmAudio>();
        Cursor cursor = null;
        try {
            cursor = AppContext.getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, DmAudio.getProjection(), null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DmAudio audio = DmAudio.fromCursor(cursor);
                    if (audio != null && audio.exists()) {
                        list.add(audio);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static int countAudio() {
        return getAudios().size();
    }

    /**
     * The albums, ordered by album name; each holds its tracks ordered by title.
     */
    public static ArrayList<DmAlbum> getAlbums() {
        ArrayList<DmAudio> audios = getAudios();
        Collections.sort(audios, ComparatorFactory.create(2));
        LinkedHashMap<Long, DmAlbum> albums = new LinkedHashMap<Long, DmAlbum>();
        for (DmAudio audio : audios) {
            DmAlbum album = albums.get(audio.mAlbumId);
            if (album == null) {
                album = new DmAlbum(audio.mAlbum, audio.mArtist, audio.mAlbumId);
                albums.put(audio.mAlbumId, album);
            }
            album.addAudio(audio);
        }
        return new ArrayList<DmAlbum>(albums.values());
    }

    /**
     * The artists, ordered by artist name; each holds its tracks ordered by title.
     */
    public static ArrayList<DmArtist> getArtists() {
        ArrayList<DmAudio> audios = getAudios();
        Collections.sort(audios, ComparatorFactory.create(1));
        LinkedHashMap<Long, DmArtist> artists = new LinkedHashMap<Long, DmArtist>();
        for (DmAudio audio : audios) {
            DmArtist artist = artists.get(audio.mArtistId);
            if (artist == null) {
                artist = new DmArtist(audio.mArtist, audio.mArtistId);
                artists.put(audio.mArtistId, artist);
            }
            artist.addAudio(audio);
        }
        return new ArrayList<DmArtist>(artists.values());
    }
}
