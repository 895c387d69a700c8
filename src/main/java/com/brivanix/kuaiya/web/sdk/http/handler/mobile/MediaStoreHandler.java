package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.ws.component.file.media.DmMedia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * One media category of the phone (images, audios, videos) as the media library knows it.
 * <ul>
 * <li>GET route: {"count": n, key: [media...]} newest first; "offset" and "limit" page it.</li>
 * <li>GET route?path=FILE: the file itself, "download=1" makes it an attachment.</li>
 * </ul>
 * The category answers 403 while the phone's privacy setting keeps it closed.
 */
public abstract class MediaStoreHandler<T extends DmMedia> extends RequestHandler {

    /**
     * Whether the phone's user lets the browser see this category.
     */
    protected abstract boolean isAccessAllowed();

    /**
     * The key of the list in the answer, e.g. "images".
     */
    protected abstract String getListKey();

    protected abstract Uri getContentUri();

    protected abstract String[] getProjection();

    protected abstract T fromCursor(Cursor cursor);

    /**
     * Whether a file asked for by path belongs to this category.
     */
    protected abstract boolean accepts(File file);

    protected abstract JSONObject toJson(T media) throws JSONException;

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        if (!isAccessAllowed()) {
            sendForbidden(response);
            return;
        }
        Map<String, String> params = getParams(request);
        String path = params.get("path");
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!accepts(file) || StoragesHandler.getRootOf(file) == null) {
                sendNotFound(response);
                return;
            }
            sendFile(request, response, file, "1".equals(params.get("download")), null);
            return;
        }

        ArrayList<T> list = queryMedia();
        int offset = parseInt(params.get("offset"), 0);
        int limit = parseInt(params.get("limit"), list.size());
        JSONArray array = new JSONArray();
        for (int i = Math.max(0, offset); i < list.size() && array.length() < limit; i++) {
            T media = list.get(i);
            JSONObject object = toJson(media);
            object.put("folder", new File(media.mPath).getParentFile() != null
                    ? new File(media.mPath).getParentFile().getName() : "");
            array.put(object);
        }
        JSONObject object = new JSONObject();
        object.put("count", list.size());
        object.put(getListKey(), array);
        sendJson(response, object);
    }

    /**
     * The category's existing files, newest first.
     */
    public ArrayList<T> queryMedia() {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppContextHolder.getContext().getContentResolver().query(getContentUri(),
                    getProjection(), null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T media = fromCursor(cursor);
                    if (!TextUtils.isEmpty(media.mPath) && new File(media.mPath).isFile()) {
                        list.add(media);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Newest first, then by path.
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                long dateA = a.mDateModified == 0 ? a.mDateAdded : a.mDateModified;
                long dateB = b.mDateModified == 0 ? b.mDateAdded : b.mDateModified;
                int result = Long.compare(dateB, dateA);
                return result != 0 ? result : a.mPath.compareTo(b.mPath);
            }
        });
        return list;
    }

    protected static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
