package app.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a JSON body to the app's web service with the given headers and returns the status code
 * and the answer's text. Failures to connect throw; an error status comes back as a response.
 */
public final class HttpSession {
    private static final int TIMEOUT_MS = 15000;

    private HttpSession() {
    }

    public static HttpResponse post(String url, Map<String, String> headers, JSONObject body) throws IOException {
        return send("POST", url, headers, body);
    }

    public static HttpResponse put(String url, Map<String, String> headers, JSONObject body) throws IOException {
        return send("PUT", url, headers, body);
    }

    private static HttpResponse send(String method, String url, Map<String, String> headers, JSONObject body)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A null body (one that was not JSON) is sent as an empty object.
            byte[] content = (body != null ? body.toString() : "{}").getBytes("UTF-8");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(content.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(content);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, readText(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int read;
            while ((read = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, read);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
