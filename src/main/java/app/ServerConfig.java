package app;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * Where the app's web service (feedback, job reports) is reached. It is a setting, never a fixed
 * address: the "base_url" preference of "server_config", or, until that is set, the system
 * property "app.server.url" (the host run points it at this machine). Empty when neither is set.
 */
public final class ServerConfig {
    private static final String PREFS_NAME = "server_config";
    private static final String KEY_BASE_URL = "base_url";
    private static final String PROPERTY_BASE_URL = "app.server.url";

    private ServerConfig() {
    }

    /**
     * The service's base address without a trailing slash, e.g. "http://host:8080".
     */
    public static String getBaseUrl() {
        String url = null;
        Context context = AppContextHolder.getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            url = prefs.getString(KEY_BASE_URL, null);
        }
        if (url == null || url.isEmpty()) {
            url = System.getProperty(PROPERTY_BASE_URL, "");
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Stores the service's base address; an empty one falls back to the system property again.
     */
    public static void setBaseUrl(String url) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        String value = url == null ? "" : url.trim();
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_BASE_URL, value).apply();
    }
}
