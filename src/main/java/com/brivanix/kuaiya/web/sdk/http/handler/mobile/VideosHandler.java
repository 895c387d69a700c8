package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivanix.kuaiya.web.sdk.http.handler.base.MediaJson;
import com.brivanix.kuaiya.ws.component.file.media.DmMedia;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.file.util.FileUtils;
import app.settings.AppSettings;

/**
 * /v1/mobiles/videos: the phone's videos, {"count": n, "videos": [media...]} with "duration" in
 * ms, or one video with "?path=" (byte ranges let the browser seek in it).
 */
public class VideosHandler extends MediaStoreHandler<VideosHandler.DmVideo> {

    /**
     * A video of the media library: DmMedia and its duration.
     */
    public static class DmVideo extends DmMedia {
        private static final long serialVersionUID = 1L;
        public long mDuration;

        public DmVideo(String path) {
            super(path);
        }
    }

    @Override
    protected boolean isAccessAllowed() {
        return AppSettings.getInstance().isPrivacyAccessVideo();
    }

    @Override
    protected String getListKey() {
        return "videos";
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.Media.DURATION};
    }

    @Override
    protected DmVideo fromCursor(Cursor cursor) {
        DmVideo video = DmMedia.fromCursor(new DmVideo(""), cursor);
        try {
            video.mDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        } catch (Exception | Error ignore) {
            ignore.printStackTrace();
        }
        return video;
    }

    @Override
    protected boolean accepts(File file) {
        return FileUtils.isVideoFile(file);
    }

    @Override
    protected JSONObject toJson(DmVideo video) throws JSONException {
        JSONObject object = MediaJson.fromMedia(video);
        object.put("duration", video.mDuration);
        return object;
    }
}
