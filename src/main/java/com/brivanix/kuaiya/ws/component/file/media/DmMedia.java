package com.brivanix.kuaiya.ws.component.file.media;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.file.util.FileUtils;

import java.io.File;

/**
 * A File whose public fields hold media metadata. fromFile and fromCursor overwrite mPath but
 * never change the File's own path.
 */
public class DmMedia extends File {
	private static final long serialVersionUID = 1L;
	/**
	 * The path to the file.
	 */
	public String mPath;
	/**
	 * The size of the file, in bytes.
	 */
	public long mSize;
	/**
	 * The user-visible title of the media.
	 */
	public String mTitle;
	/**
	 * The time the media file was first added, in seconds since the epoch.
	 */
	public long mDateAdded;
	/**
	 * The time the media file was last modified, in seconds since the epoch.
	 */
	public long mDateModified;

	public DmMedia(String inPath) {
		super(inPath);
		mPath = inPath;
		mTitle = "";
	}

	public static <T extends DmMedia> T fromFile(T media, File file) {
		media.mPath = file.getAbsolutePath();
		media.mSize = file.length();
		media.mTitle = FileUtils.getNameWithoutExtension(file);
		// File gives no creation time, so the last-modified time fills both dates. It is in
		// milliseconds, so normalizeDates converts it.
		media.mDateAdded = file.lastModified();
		media.mDateModified = file.lastModified();
		normalizeDates(media);
		return media;
	}

	/**
	 * Converts dates given in milliseconds (13 digits) to seconds.
	 * */
	private static void normalizeDates(DmMedia media) {

		String dateAdded = String.valueOf(media.mDateAdded);
		// The digit count decides the unit. 1600000000000 (13 digits, milliseconds) becomes
		// 1600000000 seconds, while 10-digit seconds and 0 are left unchanged.
		if (dateAdded.length() == 13) {
			media.mDateAdded /= 1000;
		}

		String dateModified = String.valueOf(media.mDateModified);
		if (dateModified.length() == 13) {
			media.mDateModified /= 1000;
		}
	}

	@TargetApi(16)
	public static <T extends DmMedia> T fromCursor(T media, Cursor cursor) {

		// Each column is read in its own try block. A failed read leaves that field at its
		// previous value and the remaining columns are still read.
		try {
			media.mPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}
		// A null or empty path becomes "" so that hashCode and compareTo never see null.
		media.mPath = TextUtils.isEmpty(media.mPath) ? "" : media.mPath;
		try {
			media.mSize = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}
		try {
			media.mTitle = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}
		media.mTitle = TextUtils.isEmpty(media.mTitle) ? "" : media.mTitle;

		try {
			media.mDateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}
		try {
			media.mDateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
		} catch (Exception | Error ignore) {
			ignore.printStackTrace();
		}

		normalizeDates(media);

		return media;
	}

	@Override
	public int hashCode() {
		return mPath.hashCode();
	}

	@Override
	public int compareTo(File another) {
		// A File that is not a DmMedia makes this cast throw ClassCastException.
		DmMedia other = (DmMedia) another;
		if (other == null) {
			return -1;
		}

		// Orders newest first, using the modified date or the added date when modified is 0. Equal
		// dates are ordered by path, so only the same object or the same path gives 0.
		if (this != other && !mPath.equals(other.mPath)) {
			long date = mDateModified == 0 ? mDateAdded : mDateModified;
			long otherDate = other.mDateModified == 0 ? other.mDateAdded : other.mDateModified;
			if (date > otherDate) {
				return -1;
			}
			if (date < otherDate) {
				return 1;
			}
			return mPath.compareTo(other.mPath);
		}

		return 0;

	}
}
