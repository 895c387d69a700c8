package com.brivanix.kuaiya.web.sdk.http.handler.base;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpInetConnection;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.HttpCoreContext;
import cz.msebera.android.httpclient.protocol.HttpRequestHandler;
import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * Base of every route handler of the phone's HTTP server. A subclass answers one route in
 * onHandle; this class gives it the request's path and query, the caller's address, and the
 * JSON, text and file answers (files with their length, a download name and byte ranges).
 * An exception thrown by onHandle becomes a 500 answer with the message in JSON.
 */
public abstract class RequestHandler implements HttpRequestHandler {
    protected final String TAG = getClass().getSimpleName();

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    @Override
    public final void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        try {
            if (isLinkRequired() && !LinkManager.getInstance().hasClient(getClientIp(context))) {
                sendError(response, HttpStatus.SC_UNAUTHORIZED, "verify first");
                return;
            }
            onHandle(request, response, context);
        } catch (HttpException | IOException e) {
            throw e;
        } catch (Exception | Error e) {
            Logger.error(TAG, "handle " + getUri(request) + " failed: " + e);
            e.printStackTrace();
            sendError(response, HttpStatus.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
        }
    }

    protected abstract void onHandle(HttpRequest request, HttpResponse response, HttpContext context)
            throws Exception;

    /**
     * Whether only a browser that passed /v1/mobiles/verify (and is still linked) is answered;
     * others get 401. The page, the link routes, the app's APK and QR-share downloads are open.
     */
    protected boolean isLinkRequired() {
        return true;
    }

    //    ----------------request start----------------

    public static String getUri(HttpRequest request) {
        return request.getRequestLine().getUri();
    }

    public static String getMethod(HttpRequest request) {
        return request.getRequestLine().getMethod().toUpperCase(Locale.US);
    }

    /**
     * The decoded path without the query, e.g. "/v1/mobiles/images" for
     * "/v1/mobiles/images?path=%2Fsdcard%2Fa.jpg".
     */
    public static String getPath(HttpRequest request) {
        String uri = getUri(request);
        int index = uri.indexOf('?');
        String path = index >= 0 ? uri.substring(0, index) : uri;
        return decode(path);
    }

    /**
     * The query's parameters, decoded. A name given twice keeps its last value.
     */
    public static Map<String, String> getParams(HttpRequest request) {
        String uri = getUri(request);
        int index = uri.indexOf('?');
        return index >= 0 ? parseQuery(uri.substring(index + 1)) : new HashMap<String, String>();
    }

    public static String getParam(HttpRequest request, String name) {
        return getParams(request).get(name);
    }

    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String name = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            params.put(decode(name), decode(value));
        }
        return params;
    }

    public static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The request's body as UTF-8 text, "" when it has none.
     */
    public static String readBody(HttpRequest request) throws IOException {
        HttpEntity entity = getEntity(request);
        if (entity == null) {
            return "";
        }
        String body = EntityUtils.toString(entity, "UTF-8");
        return body != null ? body : "";
    }

    public static HttpEntity getEntity(HttpRequest request) {
        if (request instanceof HttpEntityEnclosingRequest) {
            return ((HttpEntityEnclosingRequest) request).getEntity();
        }
        return null;
    }

    /**
     * The browser's address as the connection sees it; a request that came through the relay
     * shows the loopback address.
     */
    public static InetAddress getClientAddress(HttpContext context) {
        Object connection = context.getAttribute(HttpCoreContext.HTTP_CONNECTION);
        if (connection instanceof HttpInetConnection) {
            return ((HttpInetConnection) connection).getRemoteAddress();
        }
        return null;
    }

    public static String getClientIp(HttpContext context) {
        InetAddress address = getClientAddress(context);
        return address != null ? address.getHostAddress() : "";
    }

    public static String getHeader(HttpRequest request, String name) {
        return request.containsHeader(name) ? request.getFirstHeader(name).getValue() : "";
    }

    //    ----------------request end----------------


    //    ----------------response start----------------

    public static void sendJson(HttpResponse response, int status, Object json) {
        response.setStatusCode(status);
        response.setEntity(new StringEntity(json.toString(), ContentType.create("application/json", "UTF-8")));
    }

    public static void sendJson(HttpResponse response, Object json) {
        sendJson(response, HttpStatus.SC_OK, json);
    }

    public static void sendText(HttpResponse response, int status, String text, String mimeType) {
        response.setStatusCode(status);
        response.setEntity(new StringEntity(text, ContentType.create(mimeType, "UTF-8")));
    }

    /**
     * {"code": status, "message": message} with that status.
     */
    public static void sendError(HttpResponse response, int status, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", status);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(response, status, object);
    }

    /**
     * 403 for a category the phone's user has closed in the privacy settings.
     */
    public static void sendForbidden(HttpResponse response) {
        sendError(response, HttpStatus.SC_FORBIDDEN, "access denied by the phone");
    }

    public static void sendNotFound(HttpResponse response) {
        sendError(response, HttpStatus.SC_NOT_FOUND, "not found");
    }

    /**
     * Sends a file with its type and length. With attachment the browser saves it under
     * downloadName (the file's name when null). A "Range: bytes=from-to" header gets 206 and just
     * that part.
     */
    public static void sendFile(HttpRequest request, HttpResponse response, File file, boolean attachment, String downloadName) {
        if (file == null || !file.isFile() || !file.canRead()) {
            sendNotFound(response);
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        boolean partial = false;
        String range = getHeader(request, "Range");
        if (range.startsWith("bytes=") && length > 0) {
            String spec = range.substring("bytes=".length());
            int comma = spec.indexOf(',');
            if (comma >= 0) {
                spec = spec.substring(0, comma);
            }
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    // "-500": the last 500 bytes
                    from = Math.max(0, length - Long.parseLong(spec.substring(1).trim()));
                } else if (dash > 0) {
                    from = Long.parseLong(spec.substring(0, dash).trim());
                    String end = spec.substring(dash + 1).trim();
                    if (!end.isEmpty()) {
                        to = Math.min(Long.parseLong(end), length - 1);
                    }
                }
                partial = true;
            } catch (NumberFormatException e) {
                from = 0;
                to = length - 1;
            }
            if (partial && (from > to || from >= length)) {
                response.setStatusCode(HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                response.setHeader("Content-Range", "bytes */" + length);
                return;
            }
        }

        response.setStatusCode(partial ? HttpStatus.SC_PARTIAL_CONTENT : HttpStatus.SC_OK);
        response.setHeader("Accept-Ranges", "bytes");
        if (partial) {
            response.setHeader("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String name = downloadName != null ? downloadName : file.getName();
        response.setHeader("Content-Disposition", (attachment ? "attachment" : "inline")
                + "; filename=\"" + name.replace("\"", "") + "\"; filename*=UTF-8''" + encode(name));
        FileRangeEntity entity = new FileRangeEntity(file, from, to - from + 1);
        entity.setContentType(getMimeType(file.getName()));
        // HttpService leaves the body out of an answer to HEAD by itself.
        response.setEntity(entity);
    }

    public static String getMimeType(String name) {
        String extension = "";
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            extension = name.substring(dot + 1).toLowerCase(Locale.US);
        }
        switch (extension) {
            case "html":
            case "htm":
                return "text/html; charset=utf-8";
            case "js":
                return "application/javascript; charset=utf-8";
            case "css":
                return "text/css; charset=utf-8";
            case "json":
                return "application/json; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "svg":
                return "image/svg+xml";
            case "apk":
                return "application/vnd.android.package-archive";
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
    }

    /**
     * length bytes of a file from offset, streamed as the response is written.
     */
    public static class FileRangeEntity extends AbstractHttpEntity {
        private final File file;
        private final long offset;
        private final long length;

        public FileRangeEntity(File file, long offset, long length) {
            this.file = file;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public long getContentLength() {
            return length;
        }

        @Override
        public InputStream getContent() throws IOException {
            FileInputStream in = new FileInputStream(file);
            skipFully(in, offset);
            return in;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                skipFully(in, offset);
                byte[] buffer = new byte[64 * 1024];
                long remain = length;
                while (remain > 0) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, remain));
                    if (read == -1) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    remain -= read;
                }
                out.flush();
            } finally {
                in.close();
            }
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        private static void skipFully(InputStream in, long count) throws IOException {
            while (count > 0) {
                long skipped = in.skip(count);
                if (skipped <= 0) {
                    break;
                }
                count -= skipped;
            }
        }
    }

    //    ----------------response end----------------
}
