package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import android.text.TextUtils;

import com.brivanix.kuaiya.web.sdk.http.handler.base.EntityRequestContext;
import com.brivanix.kuaiya.web.sdk.http.handler.base.MediaJson;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.ws.base.log.Logger;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import app.file.util.FileUtils;
import app.settings.AppSettings;
import app.webshare.directory.ReceiveDirectories;
import app.webshare.transfer.FileReceiver;
import common.base.lib.app.module.transfer.inbox.receive.InboxTransferManager;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;
import lib.common.base.core.logic.manager.inbox.notify.FileReceiveNotifier;

/**
 * /v1/mobiles/storages/files: the phone's folders and files.
 * <ul>
 * <li>GET ?path=FOLDER: {"path", "parent" ("" at a storage's root), "files": [file...]},
 * folders first, then by name; hidden files only when the phone's setting shows them. Without
 * a path the first storage is listed.</li>
 * <li>GET ?path=FILE: the file, "download=1" makes it an attachment.</li>
 * <li>POST multipart/form-data: each file part is saved into the inbox's folder for its type
 * (or into ?path=FOLDER when given), shown in the phone's inbox and answered with
 * {"files": [path...]}. "?size=N" tells the phone the upload's total size for its progress
 * bar.</li>
 * </ul>
 */
public class StorageFilesHandler extends RequestHandler {

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        if (METHOD_POST.equals(getMethod(request))) {
            receiveUpload(request, response);
            return;
        }
        if (!AppSettings.getInstance().isPrivacyAccessFile()) {
            sendForbidden(response);
            return;
        }
        Map<String, String> params = getParams(request);
        String path = params.get("path");
        File file = TextUtils.isEmpty(path) ? StoragesHandler.getStorageRoots().get(0) : new File(path);
        File root = StoragesHandler.getRootOf(file);
        if (root == null || !file.exists()) {
            sendNotFound(response);
            return;
        }
        if (file.isFile()) {
            sendFile(request, response, file, "1".equals(params.get("download")), null);
            return;
        }

        boolean showHidden = AppSettings.getInstance().isShowHiddenFile();
        File[] children = file.listFiles();
        ArrayList<File> files = new ArrayList<>();
        if (children != null) {
            for (File child : children) {
                if (showHidden || !child.isHidden()) {
                    files.add(child);
                }
            }
        }
        sortFiles(files);
        JSONArray array = new JSONArray();
        for (File child : files) {
            array.put(MediaJson.fromFile(child, FileUtils.getFileType(child)));
        }
        JSONObject object = new JSONObject();
        object.put("path", file.getAbsolutePath());
        boolean isRoot = file.getAbsolutePath().equals(root.getAbsolutePath());
        object.put("parent", isRoot || file.getParentFile() == null ? "" : file.getParentFile().getAbsolutePath());
        object.put("files", array);
        sendJson(response, object);
    }

    private static void sortFiles(ArrayList<File> files) {
        final Collator collator = Collator.getInstance();
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return collator.compare(a.getName(), b.getName());
            }
        });
    }

    //    ----------------upload start----------------

    private void receiveUpload(HttpRequest request, HttpResponse response) throws Exception {
        HttpEntity entity = getEntity(request);
        EntityRequestContext uploadContext = entity != null ? new EntityRequestContext(request, entity) : null;
        if (uploadContext == null || uploadContext.getContentType() == null
                || !uploadContext.getContentType().toLowerCase(Locale.US).startsWith("multipart/")) {
            sendError(response, HttpStatus.SC_BAD_REQUEST, "multipart/form-data expected");
            return;
        }
        Map<String, String> params = getParams(request);
        File folder = null;
        String path = params.get("path");
        if (!TextUtils.isEmpty(path)) {
            folder = new File(path);
            if (!folder.isDirectory() || StoragesHandler.getRootOf(folder) == null
                    || !AppSettings.getInstance().isPrivacyAccessFile()) {
                sendForbidden(response);
                return;
            }
        }
        long size = -1;
        try {
            size = Long.parseLong(params.get("size"));
        } catch (NumberFormatException e) {
            // no size given: the request's length, a little more than the file's
        }
        if (size < 0) {
            size = uploadContext.contentLength();
        }

        JSONArray saved = new JSONArray();
        FileItemIterator iterator = new FileUpload().getItemIterator(uploadContext);
        while (iterator.hasNext()) {
            FileItemStream item = iterator.next();
            if (item.isFormField()) {
                // Form fields carry nothing the phone keeps; they are read past.
                Streams.asString(item.openStream());
                continue;
            }
            String name = new File(item.getName() != null ? item.getName().replace('\\', '/') : "").getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            File target = uniqueFile(folder != null ? folder : new File(getReceiveFolder(name)), name);
            saveStream(item.openStream(), target, size);
            saved.put(target.getAbsolutePath());
        }
        JSONObject object = new JSONObject();
        object.put("files", saved);
        sendJson(response, object);
    }

    /**
     * The inbox's folder for the type a file of this name has.
     */
    public static String getReceiveFolder(String name) {
        ReceiveDirectories directories = ReceiveDirectories.getInstance();
        switch (FileUtils.getFileCategory(name)) {
            case 1:
                return directories.getImageDir();
            case 2:
                return directories.getAudioDir();
            case 3:
                return directories.getVideoDir();
            case 4:
                return directories.getApkDir();
            case 5:
                return directories.getZipDir();
            case 6:
                return directories.getDocumentDir();
            default:
                return directories.getOtherDir();
        }
    }

    /**
     * folder/name, or "base (1).ext", "base (2).ext"... when that exists.
     */
    public static File uniqueFile(File folder, String name) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        String base = FileUtils.removeExtension(name);
        String extension = name.length() > base.length() ? name.substring(base.length()) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + " (" + i + ")" + extension);
        }
        return file;
    }

    /**
     * Writes an uploaded file where the inbox's progress bar watches it grow, then records it in
     * the inbox. A failed upload leaves no partial file.
     */
    public static void saveStream(InputStream in, File target, long size) throws IOException {
        InboxTransferManager.getInstance().onProgressStart(target.getName(), size, target.getAbsolutePath());
        boolean completed = false;
        OutputStream out = new FileOutputStream(target);
        try {
            Streams.copy(in, out, false, new byte[64 * 1024]);
            completed = true;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!completed) {
                Logger.error("StorageFilesHandler", "upload of " + target + " broke off");
                target.delete();
            }
            FileReceiveNotifier.getInstance().onFileReceived(target.getAbsolutePath(), completed);
        }
        FileReceiver.getInstance().onFileReceived(target);
    }

    //    ----------------upload end----------------
}
