package com.brivanix.kuaiya.web.sdk.http.handler.mobile;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Every other "/..." address:
 * <ul>
 * <li>/qrTOKEN: the files of the running QR share. One file downloads at once; several get a
 * page of links, /qrTOKEN?index=N downloading the Nth. A wrong or ended token gets 404.</li>
 * <li>anything else: the web page's file of that name in the app's assets (ASSET_FOLDER).</li>
 * </ul>
 */
public class StaticFileHandler extends RequestHandler {
    public static final String ASSET_FOLDER = "web";
    private static final String QR_PREFIX = "/qr";

    @Override
    protected boolean isLinkRequired() {
        return false;
    }

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        String path = getPath(request);
        if (path.startsWith(QR_PREFIX) && path.length() > QR_PREFIX.length()) {
            sendQrShare(request, response, path.substring(QR_PREFIX.length()));
            return;
        }
        String name = path.substring(1);
        if (name.isEmpty() || name.contains("..")) {
            sendNotFound(response);
            return;
        }
        sendAsset(response, name);
    }

    /**
     * ASSET_FOLDER/name from the app's assets, 404 when there is none.
     */
    public static void sendAsset(HttpResponse response, String name) {
        AssetManager assets = AppContextHolder.getContext().getAssets();
        InputStream in = null;
        try {
            in = assets.open(ASSET_FOLDER + "/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
            entity.setContentType(getMimeType(name));
            response.setStatusCode(HttpStatus.SC_OK);
            response.setEntity(entity);
        } catch (IOException e) {
            sendNotFound(response);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendQrShare(HttpRequest request, HttpResponse response, String token) {
        QrShareFile shareFile = QrShareState.mShareFile;
        if (shareFile == null || !token.equals(QrShareState.token)) {
            sendNotFound(response);
            return;
        }
        ArrayList<File> files = shareFile.getFiles();
        String index = getParam(request, "index");
        if (files.size() == 1 || !TextUtils.isEmpty(index)) {
            int i = files.size() == 1 ? 0 : MediaStoreHandler.parseInt(index, -1);
            if (i < 0 || i >= files.size()) {
                sendNotFound(response);
                return;
            }
            File file = files.get(i);
            sendFile(request, response, file, true, getShareName(shareFile, file));
            return;
        }

        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>Shared files</title></head><body><h3>Shared files</h3><ul>");
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            html.append("<li><a href=\"").append(QR_PREFIX).append(token).append("?index=").append(i).append("\">")
                    .append(escapeHtml(getShareName(shareFile, file))).append("</a> (")
                    .append(file.length()).append(" bytes)</li>");
        }
        html.append("</ul></body></html>");
        sendText(response, HttpStatus.SC_OK, html.toString(), "text/html");
    }

    /**
     * An app is named after its label, e.g. "Maps.apk" rather than "base.apk".
     */
    private static String getShareName(QrShareFile shareFile, File file) {
        if (shareFile.mIsApp) {
            String label = AppInfo.fromPath(file.getAbsolutePath()).name;
            if (!TextUtils.isEmpty(label) && !label.equals(file.getName())) {
                return label + ".apk";
            }
        }
        return file.getName();
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
