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
 * /v1/mobiles/images: the phone's pictures, {"count": n, "images": [media...]}, or one picture
 * with "?path=".
 */
public class ImagesHandler extends MediaStoreHandler<DmMedia> {

    @Override
    protected boolean isAccessAllowed() {
        return AppSettings.getInstance().isPrivacyAccessImage();
    }

    @Override
    protected String getListKey() {
        return "images";
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED};
    }

    @Override
    protected DmMedia fromCursor(Cursor cursor) {
        return DmMedia.fromCursor(new DmMedia(""), cursor);
    }

    @Override
    protected boolean accepts(File file) {
        return FileUtils.isImageFile(file);
    }

    @Override
    protected JSONObject toJson(DmMedia media) throws JSONException {
        return MediaJson.fromMedia(media);
    }
}
