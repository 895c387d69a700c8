package com.brivanix.kuaiya.web.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The phone's media index (authority "media") for tests: files added with {@link #add} are rows
 * that the app's MediaStore queries (files, images, video, audio) select with their own clauses.
 */
public class FakeMediaStore extends ContentProvider {
    private static final String[] IMAGE = {"%.jpg", "%.png", "%.gif"};
    private static final String[] VIDEO = {"%.mp4"};
    private static final String[] AUDIO = {"%.mp3"};
    private SQLiteDatabase db;

    /** Registers the index and adds the given files to it. */
    public static FakeMediaStore install(File... files) {
        FakeMediaStore store = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        for (File file : files) {
            store.add(file);
        }
        return store;
    }

    public void add(File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("date_added", file.lastModified() / 1000);
        db.insert("files", null, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table files (_id integer primary key, _data text, _size integer, title text,"
                + " _display_name text, date_modified integer, date_added integer, datetaken integer,"
                + " mime_type text, media_type integer, duration integer, is_music integer, artist text, album text,"
                + " kind integer, image_id integer," // the thumbnail columns, which the images' thumbnail queries select on
                + " artist_id integer, album_id integer, width integer, height integer, orientation integer,"
                + " bucket_id integer, bucket_display_name text, parent integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        String[] kind = path.contains("/images/") ? IMAGE : path.contains("/video/") ? VIDEO
                : path.contains("/audio/") ? AUDIO : null;
        if (kind != null) {
            StringBuilder like = new StringBuilder("(");
            for (int i = 0; i < kind.length; i++) {
                like.append(i == 0 ? "" : " or ").append("_data like '").append(kind[i]).append("'");
            }
            like.append(")");
            selection = selection == null ? like.toString() : like + " and (" + selection + ")";
        }
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, selection, args);
    }
}
