package com.brivanix.kuaiya.web.sdk.http.handler.base;

import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.file.media.DmMedia;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The JSON the browser gets for the phone's media, files and apps. Keys are the models' fields
 * without their "m" prefix, dates in seconds and sizes in bytes.
 */
public final class MediaJson {

    private MediaJson() {
    }

    public static JSONObject fromMedia(DmMedia media) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("path", media.mPath);
        object.put("name", new File(media.mPath).getName());
        object.put("title", media.mTitle);
        object.put("size", media.mSize);
        object.put("date_added", media.mDateAdded);
        object.put("date_modified", media.mDateModified);
        return object;
    }

    public static JSONObject fromAudio(DmAudio audio) throws JSONException {
        JSONObject object = fromMedia(audio);
        object.put("duration", audio.mDuration);
        object.put("artist", audio.mArtist);
        object.put("album", audio.mAlbum);
        object.put("is_music", audio.isMusic());
        return object;
    }

    /**
     * A file or folder of a storage listing; "type" is FileUtils' type code (7 for a folder).
     */
    public static JSONObject fromFile(File file, int type) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("path", file.getAbsolutePath());
        object.put("name", file.getName());
        object.put("dir", file.isDirectory());
        object.put("size", file.isDirectory() ? 0 : file.length());
        object.put("date_modified", file.lastModified() / 1000);
        object.put("type", type);
        return object;
    }

    public static JSONObject fromApp(AppItem app) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("name", app.name);
        object.put("package", app.packageName);
        object.put("version", app.versionName);
        object.put("path", app.path);
        object.put("size", app.size);
        return object;
    }
}
