package com.brivanix.kuaiya.ws.component.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ServerConfig;

/**
 * Checks the app's update service (at ServerConfig's address) for a newer version, keeps the last
 * answer, and downloads a version through the system's download manager. Listeners hear each
 * check; the callbacks come on a background thread.
 */
public final class UpdateManager implements EventListenerProxy.Source<UpdateManager.Listener> {

    public interface Listener {
        /** No network, or no update service is set: the check did not run. */
        void onCheckUnavailable();

        void onCheckStart();

        /** info is null when the check failed. */
        void onCheckResult(UpdateInfo info);
    }

    private static final String PREFS_NAME = "pref_name_checknewversion";
    private static final String KEY_UPDATE_INFO = "pref_key_new_version";
    private static final String PATH = "/s1/update";
    private static final int TIMEOUT_MS = 15000;

    private static final UpdateManager INSTANCE = new UpdateManager();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean checking;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private SharedPreferences getPrefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The answer of the last successful check, or null when there was none. */
    public UpdateInfo getCachedUpdateInfo() {
        String text = getPrefs().getString(KEY_UPDATE_INFO, "");
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return UpdateInfo.fromJson(new JSONObject(text));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveUpdateInfo(UpdateInfo info) {
        getPrefs().edit().putString(KEY_UPDATE_INFO, info.toJson().toString()).apply();
    }

    /**
     * Asks the update service for the newest version in the background. Only one check runs at a
     * time; a request while one runs is dropped. isClick marks a check the user asked for (it is
     * passed to the service as such).
     */
    public static void checkUpdate(final boolean isClick) {
        final UpdateManager manager = getInstance();
        final String baseUrl = ServerConfig.getBaseUrl();
        if (!NetworkUtils.isNetworkAvailable() || TextUtils.isEmpty(baseUrl)) {
            for (Listener listener : manager.listeners) {
                listener.onCheckUnavailable();
            }
            return;
        }
        if (manager.checking) {
            return;
        }
        manager.checking = true;
        for (Listener listener : manager.listeners) {
            listener.onCheckStart();
        }
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = null;
                try {
                    info = manager.request(baseUrl, isClick);
                    if (info != null) {
                        manager.saveUpdateInfo(info);
                    }
                } finally {
                    manager.checking = false;
                }
                for (Listener listener : manager.listeners) {
                    listener.onCheckResult(info);
                }
            }
        });
    }

    private UpdateInfo request(String baseUrl, boolean isClick) {
        HttpURLConnection connection = null;
        try {
            Context context = AppContextHolder.getContext();
            String url = baseUrl + PATH
                    + "?package_name=" + Uri.encode(context.getPackageName())
                    + "&version_code=" + PackageUtils.getCurrentVersionCode()
                    + "&click=" + (isClick ? 1 : 0);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return UpdateInfo.fromJson(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Downloads the version's APK with the system download manager, which shows the progress in a
     * notification and opens the installer when it is tapped. Returns false when there is nothing
     * to download or the download could not be queued. showNotification false keeps the
     * finished-download notification away (the progress one stays).
     */
    public static boolean startUpdate(UpdateInfo info, boolean showNotification) {
        if (info == null || TextUtils.isEmpty(info.downloadUrl)) {
            return false;
        }
        try {
            Context context = AppContextHolder.getContext();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                return false;
            }
            String name = (TextUtils.isEmpty(info.packageName) ? context.getPackageName() : info.packageName)
                    + "_" + info.versionName + ".apk";
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.downloadUrl));
            request.setMimeType("application/vnd.android.package-archive");
            request.setTitle(name);
            request.setDescription(info.versionName);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
            request.setNotificationVisibility(showNotification
                    ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                    : DownloadManager.Request.VISIBILITY_VISIBLE);
            downloadManager.enqueue(request);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
