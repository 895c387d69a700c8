/*
 * Groups audio items under one artist, keeping every added item in insertion order in a list
 * alongside a set of ids that getUniqueAudioCount sizes. Two artists are equal when they are the
 * same class with the same artistId, whatever their names or audio contents, and hashCode agrees
 * with that rule.
 */
package com.brivanix.kuaiya.web.manager.file.media;

import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.manager.file.media.DmAudio;
import com.brivanix.kuaiya.web.util.resource.ResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class DmArtist implements Serializable {
    public String name;
    public long artistId;
    private HashSet<Long> audioIds;
    private ArrayList<DmAudio> audios;

    public DmArtist(String name, long artistId) {
        this.name = name;
        this.artistId = artistId;
        audioIds = new HashSet<Long>();
        audios = new ArrayList<DmAudio>();
    }

    /**
     * A null or empty name is replaced by a localized placeholder string; the field itself is left
     * unchanged.
     */
    public String getName() {
        String name = this.name;
        if (TextUtils.isEmpty(name)) {
            name = ResourceUtil.getString(R.string.sendartist_unknown_artist);
        }
        return name;
    }

    public int getUniqueAudioCount() {
        return audioIds.size();
    }

    public int getAudioCount() {
        return audios.size();
    }

    /**
     * Repeated items stay in the list, so getAudioCount counts every add while the set drops
     * repeated ids.
     */
    public void addAudio(DmAudio audio) {
        audios.add(audio);
        audioIds.add(audio.albumId);
    }

    public ArrayList<DmAudio> getAudios() {
        return audios;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (this == other) {
            result = true;
        } else if (other == null) {
            result = false;
        } else if (other.getClass() == getClass()) {
            DmArtist rhs = (DmArtist) other;
            result = (artistId == rhs.artistId);
        }
        return result;
    }

    /**
     * Hashes the decimal text of artistId, e.g. 42 becomes "42".hashCode(), so artists that are
     * equal by artistId always share a hash.
     */
    @Override
    public int hashCode() {
        String s = String.valueOf(artistId);
        return s.hashCode();
    }

}
