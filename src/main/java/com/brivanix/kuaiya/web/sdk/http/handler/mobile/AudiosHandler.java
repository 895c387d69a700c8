package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivanix.kuaiya.web.sdk.http.handler.base.MediaJson;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.file.util.FileUtils;
import app.settings.AppSettings;

/**
 * /v1/mobiles/audios: the phone's music and sounds, {"count": n, "audios": [audio...]} with
 * artist, album and duration, or one file with "?path=".
 */
public class AudiosHandler extends MediaStoreHandler<DmAudio> {

    @Override
    protected boolean isAccessAllowed() {
        return AppSettings.getInstance().isPrivacyAccessAudio();
    }

    @Override
    protected String getListKey() {
        return "audios";
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return DmAudio.getProjection();
    }

    @Override
    protected DmAudio fromCursor(Cursor cursor) {
        return DmAudio.fromCursor(cursor);
    }

    @Override
    protected boolean accepts(File file) {
        return FileUtils.isAudioFile(file);
    }

    @Override
    protected JSONObject toJson(DmAudio audio) throws JSONException {
        return MediaJson.fromAudio(audio);
    }
}
