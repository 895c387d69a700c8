package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.settings.AppSettings;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * /v1/mobiles/storages: the phone's storages, {"storages": [{name, path, total, free,
 * removable}]}, the internal shared storage first, then SD cards and USB drives.
 */
public class StoragesHandler extends RequestHandler {

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        if (!AppSettings.getInstance().isPrivacyAccessFile()) {
            sendForbidden(response);
            return;
        }
        JSONArray array = new JSONArray();
        ArrayList<File> roots = getStorageRoots();
        for (int i = 0; i < roots.size(); i++) {
            File root = roots.get(i);
            JSONObject object = new JSONObject();
            object.put("name", i == 0 ? "Internal storage" : root.getName());
            object.put("path", root.getAbsolutePath());
            long total = 0;
            long free = 0;
            try {
                StatFs statFs = new StatFs(root.getAbsolutePath());
                total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
                free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            object.put("total", total);
            object.put("free", free);
            object.put("removable", i > 0);
            array.put(object);
        }
        JSONObject object = new JSONObject();
        object.put("storages", array);
        sendJson(response, object);
    }

    /**
     * The roots of the mounted shared storages. The app-specific folders the system hands out
     * ("ROOT/Android/data/PACKAGE/files") tell where the secondary ones are.
     */
    public static ArrayList<File> getStorageRoots() {
        ArrayList<File> roots = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        roots.add(primary);
        Context context = AppContextHolder.getContext();
        File[] appDirs = context.getExternalFilesDirs(null);
        if (appDirs != null) {
            for (File appDir : appDirs) {
                if (appDir == null) {
                    continue;
                }
                String path = appDir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                if (index <= 0) {
                    continue;
                }
                File root = new File(path.substring(0, index));
                if (!root.getAbsolutePath().equals(primary.getAbsolutePath()) && !roots.contains(root)) {
                    roots.add(root);
                }
            }
        }
        return roots;
    }

    /**
     * The storage root that holds file, or null when it lies outside every storage.
     */
    public static File getRootOf(File file) {
        // Canonical paths, so "ROOT/../.." and links out of a storage do not count as inside it.
        String path = canonicalPath(file);
        for (File root : getStorageRoots()) {
            String rootPath = canonicalPath(root);
            if (path.equals(rootPath) || path.startsWith(rootPath + File.separator)) {
                return root;
            }
        }
        return null;
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
