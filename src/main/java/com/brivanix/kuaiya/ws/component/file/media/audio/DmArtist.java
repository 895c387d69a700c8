/*
 * Groups audio tracks under one artist id and counts the distinct albums among them. addAudio
 * appends a track and records its album id, so the album count grows only for album ids not seen
 * before. Equality and hashing depend only on the artist id, so two instances with different names
 * but the same id are equal.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio;

import android.text.TextUtils;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.web.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class DmArtist implements Serializable {
	public String mName;
	public long mArtistId;
	private HashSet<Long> mAlbumIdSet;
	private ArrayList<DmAudio> mAudioList;

	public DmArtist(String name, long artistId) {
		mName = name;
		mArtistId = artistId;
		mAlbumIdSet = new HashSet<Long>();
		mAudioList = new ArrayList<DmAudio>();
	}

	public int getAlbumCount() {
		return mAlbumIdSet.size();
	}

	public ArrayList<DmAudio> getAudioList() {
		return mAudioList;
	}

	public int getAudioCount() {
		return mAudioList.size();
	}

	public String getDisplayName() {
		// A null or empty name falls back to the unknown-artist string resource.
		return TextUtils.isEmpty(mName) ? ResourceUtil.getString(R.string.comm_artist_unknown) : mName;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

		// An exact class check, so an instance of a subclass never equals a DmArtist.
		if (object.getClass() != DmArtist.class) {
			return false;
		}

		DmArtist artist = (DmArtist) object;
		return mArtistId == artist.mArtistId;
	}

	@Override
	public int hashCode() {
		// Hashes the decimal text of the id, which matches equals comparing only the id.
		return String.valueOf(mArtistId).hashCode();
	}

	public void addAudio(DmAudio audio) {
		// Duplicates are not filtered: adding the same audio twice counts it twice in
		// getAudioCount. Its album still counts once.
		mAudioList.add(audio);
		mAlbumIdSet.add(audio.mAlbumId);
	}
}
