/*
 * Holds a file's media metadata (path, size, title, and added and modified times in seconds) as a
 * java.io.File subclass, filled either from a media store cursor row or from the file on disk.
 * Both fill methods end in normalizeTimestamps so the two times share one unit, and compareTo
 * orders entries newest first on those times.
 */
package com.brivanix.kuaiya.web.sdk.manager.file.media;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class DmMedia extends File {

	private static final long serialVersionUID = 1L;

	public long size;
	/**
	 * Set from the constructor argument and used by hashCode and compareTo; fillFromCursor may
	 * later replace it with the row's DATA value, or "" when that is empty.
	 */
	public String path;
	public String title;
	public long dateAdded;
	public long dateModified;

	public DmMedia(String fpath) {
		super(fpath);
		this.path = fpath;
		title = "";
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static <T extends DmMedia> T fillFromCursor(T item, Cursor cursor) {
        try {
            item.path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.MediaColumns.DATA));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
		item.path = TextUtils.isEmpty(item.path)?"":item.path;
		
		try {
			item.size = cursor.getLong(cursor
					.getColumnIndex(MediaStore.MediaColumns.SIZE));
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		try {
			item.title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		item.title = TextUtils.isEmpty(item.title)?"":item.title;
		try {
			item.dateAdded = cursor.getLong(cursor
					.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		try {
			item.dateModified = cursor.getLong(cursor
					.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		normalizeTimestamps(item);
		return item;
	}
	
	public static <T extends DmMedia> T fillFromFile(T item, File file) {
		item.path = file.getAbsolutePath();
		item.size = file.length();
		String name = file.getName();
		// The title is the name without its last extension, for example "a.b.mp3" gives "a.b". A
		// name with no dot is used whole as the title.
		item.title = name.lastIndexOf(".") >= 0 ? name.substring(0, name.lastIndexOf(".")) : name;
		// File.lastModified gives milliseconds, or 0 when the file is absent; both dates take that
		// value and are then reduced to seconds, while 0 stays 0.
		item.dateAdded = file.lastModified();
		item.dateModified = file.lastModified();
		normalizeTimestamps(item);
		return item;
	}

	// 13-digit timestamps are in milliseconds; store them as seconds
	private static void normalizeTimestamps(DmMedia item) {
		// The test counts decimal digits: a 13-digit value is divided by 1000 down to 10 digits,
		// and any other length, such as a 10-digit seconds value or 0, is left as it is.
		if (String.valueOf(item.dateAdded).length() == 13) {
			item.dateAdded /= 1000;
		}
		if (String.valueOf(item.dateModified).length() == 13) {
			item.dateModified /= 1000;
		}
	}

	/**
	 * Sorts newest first, using dateAdded when dateModified is 0. The cast throws
	 * ClassCastException for a plain File. Equal times are ordered by path.
	 */
	@Override
	public int compareTo(File another) {
		DmMedia dm = (DmMedia) another;
		// A null argument passes the cast and is sorted after this entry.
		if (dm == null) {
			return -1;
		}
		if (this == dm || this.path.equals(dm.path)) {
			return 0;
		}
		// With this entry's dateModified 0 and dateAdded 50 against another's dateModified 40, 50
		// is compared with 40 and this entry comes first with -1.
		long modified1 = dateModified != 0 ? dateModified : dateAdded;
		long modified2 = dm.dateModified != 0 ? dm.dateModified : dm.dateAdded;
		return modified1 > modified2 ? -1 : modified1 < modified2 ? 1 : path.compareTo(dm.path);
	}
}
