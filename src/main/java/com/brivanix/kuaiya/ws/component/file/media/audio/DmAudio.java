/*
 * An audio file record that adds a music flag, duration, artist and album to the shared media
 * fields, read from the system media store. fromCursor fills a record from a row the caller has
 * already positioned. fromFile starts from file attributes and then queries the media store by
 * path. Both check and fill a process-wide cache keyed by path plus last-modified time, so a
 * record is reused until the file changes on disk. Each column is read in its own try block, so a
 * missing column leaves that field at its default.
 */
package com.brivanix.kuaiya.ws.component.file.media.audio;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.brivanix.kuaiya.ws.component.file.media.DmMedia;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import app.file.util.FileUtils;

import java.io.File;

public class DmAudio extends DmMedia {
	private static final long serialVersionUID = 1L;
	/**
	 * Whether the audio file is music, as determined by the file's entry in the media database
	 */
	public int mIsMusic = -1;
	public long mDuration = 0;
	/**
	 * The artist of the audio file, as read from the media database
	 */
	public long mArtistId = -1;
	public String mArtist = "";
	/**
	 * The album of the audio file, as read from the media database
	 */
	public long mAlbumId = -1;
	public String mAlbum = "";

	// Cache keyed by path and last-modified time
	private static ArrayMap<String, DmAudio> audioCache = new ArrayMap<String, DmAudio>();

	public DmAudio(String inPath) {
		super(inPath);
	}

	public static synchronized void clearCache() {
		audioCache.clear();
	}

	public String getArtistAlbumText() {
		StringBuilder sb = new StringBuilder();
		boolean noArtist = TextUtils.isEmpty(mArtist);
		boolean noAlbum = TextUtils.isEmpty(mAlbum);
		// For example, artist "A" and album "B" give "A - B". Only an artist gives "A", and
		// neither gives an empty string.
		if (!noArtist && !noAlbum) {
			sb.append(mArtist);
			sb.append(" - ");
			sb.append(mAlbum);
		} else {
			sb.append(noArtist ? "" : mArtist);
			sb.append(noAlbum ? "" : mAlbum);
		}
		return sb.toString();
	}

	/**
	 * The minimum duration for an audio file.
	 */
	public static long minDurationMs = 60 * 1000; // 60 seconds
	/**
	 * The minimum file size for an audio file.
	 */
	public static long minAudioSize = 500 * 1024; // 500KB

	public boolean isMusic() {
		return mIsMusic == 1;
	}

	private static String cacheKey(String path) {
		// Example: "/sdcard/a.mp3_1600000000000". A missing file has lastModified 0.
		return path + "_" + (new File(path)).lastModified();
	}

	private static synchronized DmAudio getCached(String path) {
		return audioCache.get(cacheKey(path));
	}

	private static synchronized void putCached(DmAudio audio, String path) {
		audioCache.put(cacheKey(path), audio);
	}

	public static DmAudio fromCursor(Cursor cursor) {
		// This read is not guarded, so a cursor without the DATA column makes the method throw.
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		// A cache hit returns the shared instance, so a change one caller makes to it is seen by
		// every later lookup with the same path and timestamp.
		DmAudio cachedAudio = getCached(path);
		if (cachedAudio != null) {
			return cachedAudio;
		}
		DmAudio audio = new DmAudio(path);
		// Fills path, size, title and dates from the shared columns, and the reads below add the
		// audio-specific fields.
		audio = DmMedia.fromCursor(audio, cursor);

		try {
			audio.mIsMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));

		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}

		try {
			audio.mDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}
		try {
			audio.mArtistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}
		try {
			audio.mArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}
		// A null or empty artist becomes "", so getArtistAlbumText never sees null.
		audio.mArtist = TextUtils.isEmpty(audio.mArtist) ? "" : audio.mArtist;

		try {
			audio.mAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}
		try {
			audio.mAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}
		audio.mAlbum = TextUtils.isEmpty(audio.mAlbum) ? "" : audio.mAlbum;

		// Stored under the current modification time, so once the file changes the key differs and
		// the next lookup misses.
		putCached(audio, path);

		return audio;
	}

	public static String[] getProjection() {
		// Covers every column that fromCursor and fromFile read.
		return new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.AudioColumns.IS_MUSIC,

		};
	}

	public static DmAudio fromFile(File file) {
		String path = file.getAbsolutePath();
		DmAudio cachedAudio = getCached(path);
		if (cachedAudio != null) {
			return cachedAudio;
		}
		DmAudio audio = new DmAudio(file.getAbsolutePath());
		audio = DmMedia.fromFile(audio, file);

		Cursor cursor = null;
		try {
			ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
			// Matches on the exact DATA path. If no row matches, moveToFirst fails and each getter
			// below throws inside its own try, leaving the file-based values in place.
			cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getProjection(), MediaStore.Files.FileColumns.DATA + " = ?", new String[] { file.getAbsolutePath() }, null);
			if (cursor != null) {
				cursor.moveToFirst();
				try {
					audio.mIsMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));
				} catch (Exception | Error ignore) {
				}
				try {
					// The media-store title replaces the file-name title. If the store gives an
					// empty title, the check after the query puts the file name back.
					audio.mTitle = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
				} catch (Exception | Error ignore) {
				}
				try {
					audio.mDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
				} catch (Exception | Error ignore) {
				}
				try {
					audio.mArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				} catch (Exception | Error ignore) {
				}
				try {
					audio.mArtistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				} catch (Exception | Error ignore) {
				}
				try {
					audio.mAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				} catch (Exception | Error ignore) {
				}
				try {
					audio.mAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				} catch (Exception | Error ignore) {
				}
			}
		} catch (Exception | Error ignore) {
			// Any failure in getting the resolver or running the query is printed, the file-based
			// values are kept, and finally closes the cursor either way.
			ignore.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (TextUtils.isEmpty(audio.mTitle)) {
			audio.mTitle = FileUtils.getNameWithoutExtension(file);
		}
		// Unlike fromCursor, this keeps empty strings and replaces only null, which can come from
		// a cursor value.
		if (audio.mArtist == null) {
			audio.mArtist = "";
		}
		if (audio.mAlbum == null) {
			audio.mAlbum = "";
		}

		putCached(audio, path);
		return audio;
	}
}
