package com.brivanix.kuaiya.ws.component.file.media.audio;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One album of the media library: its name, artist and the tracks found for it.
 */
public class DmAlbum implements Serializable {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    public String mName;
    public String mArtist;
    public long albumId;
    private ArrayList<DmAudio> mAudioList;

    public DmAlbum(String name, String artist, long albumId) {
        mName = name == null ? "" : name;
        mArtist = artist == null ? "" : artist;
        this.albumId = albumId;
        mAudioList = new ArrayList<DmAudio>();
    }

    public String getAlbumName() {
        return mName;
    }

    /** The name shown in lists; an album without a name shows the localized "Unknown". */
    public String getTitle() {
        return TextUtils.isEmpty(mName) ? ResourceUtil.getString(R.string.comm_unknown) : mName;
    }

    /** The album's artist, or the localized unknown-artist text. */
    public String getDescription() {
        return TextUtils.isEmpty(mArtist) ? ResourceUtil.getString(R.string.comm_artist_unknown) : mArtist;
    }

    /** The album art the media library keeps for this album (an image loader reads it). */
    public Uri getCover() {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    public ArrayList<DmAudio> getAudioList() {
        return mAudioList;
    }

    public int getAudioCount() {
        return mAudioList.size();
    }

    public void addAudio(DmAudio audio) {
        mAudioList.add(audio);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || object.getClass() != DmAlbum.class) {
            return false;
        }
        return albumId == ((DmAlbum) object).albumId;
    }

    @Override
    public int hashCode() {
        return String.valueOf(albumId).hashCode();
    }
}
