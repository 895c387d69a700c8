/*
 * Decides when to check for a newer app version, runs the check as a background task and fans its
 * callbacks out to registered listeners through the allListeners proxy. The constructor opens the
 * preferences store that holds the last check time and a cached JSON copy of the newest version.
 * It also registers an UpdateAppChangeListener with the event dispatcher. startUpdate queues the
 * APK with the system download manager and records its id and a downloading flag, which the static
 * clear helpers reset. destroy nulls the preferences, so the preference-backed methods must run
 * before it.
 */
package com.brivanix.kuaiya.ws.component.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.web.util.net.NetConfig;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.brivanix.library.app.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * application upgrade manager
 */
public enum UpdateManager implements EventListenerProxy.Source<UpdateManager.Listener> {
    INSTANCE;

    /** Hears a check: it could not run (no network), it started, its answer (null when it failed). */
    public interface Listener {
        void onCheckUnavailable();

        void onCheckStart();

        void onCheckResult(UpdateInfo info);
    }

    /**
     * A copy-on-write list, so listeners may add or remove themselves while a callback loop runs;
     * the loop sees the list as it was when it began.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    /** Hands each callback of a check on to every registered listener. */
    private final Listener allListeners = new Listener() {
        @Override
        public void onCheckUnavailable() {
            for (Listener l : listeners) l.onCheckUnavailable();
        }

        @Override
        public void onCheckStart() {
            for (Listener l : listeners) l.onCheckStart();
        }

        @Override
        public void onCheckResult(UpdateInfo info) {
            for (Listener l : listeners) l.onCheckResult(info);
        }
    };

    boolean downloading;
    private SharedPreferences preferences;
    private final String prefName = "pref_name_checknewversion";
    private final String lastCheckTimeKey = "pref_key_lastchecktime";
    private final String newVersionKey = "pref_key_new_version";
    /**
     * -1 means no download queued; it is set to the download manager's id on enqueue.
     */
    long downloadId = -1L;
    private AppChangeListener listener;

    static boolean clearDownloading(UpdateManager manager) {
        manager.downloading = false;
        return false;
    }

    static long clearDownloadId(UpdateManager manager) {
        manager.downloadId = -1L;
        return -1L;
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(Listener listener) {
        // addIfAbsent keeps a listener from being called twice per event when it is added
        // repeatedly.
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** A check whose callbacks reach the registered listeners. */
    public static void checkUpdate(boolean isClick) {
        INSTANCE.checkUpdate(isClick, INSTANCE.allListeners);
    }

    UpdateManager() {
        preferences = AppContext.getContext().getSharedPreferences(prefName, Context.MODE_APPEND);
        listener = new UpdateAppChangeListener(this);
        EventDispatcher.getInstance().register(listener);
    }

    public final void destroy() {
        preferences = null;
        EventDispatcher.getInstance().unregister(listener);
        listener = null;
    }

    public final void checkUpdate(boolean isClick, Listener listener) {
        if (isClick) {
            // A user-started check skips the Wi-Fi and 24-hour rules and only needs some network.
            if (!NetworkUtils.isNetworkAvailable()) {
                if (listener != null) {
                    listener.onCheckUnavailable();
                }
                return;
            }
        } else {

            // On Wi-Fi an automatic check is not throttled. Off Wi-Fi it runs only if mobile use
            // is allowed and more than 24 hours (86,400,000 ms) have passed since the stored time,
            // so 23 hours after the last check it returns. With no stored time the default equals
            // now, the difference is 0, and it returns too.
            if (!NetworkUtils.isWifiConnected()) {
                if (NetConfig.isMobileAllowed()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - preferences.getLong(lastCheckTimeKey, currentTimeMillis) <= 24 * 60 * 60 * 1000) {
                        return;
                    }
                } else {
                    return;
                }

            }
        }

        // A check already running ends the call before onCheckStart and without updating the
        // stored time.
        if (CheckUpdateTask.running) return;

        if (listener != null) { listener.onCheckStart(); }
        try {
            new CheckUpdateTask(isClick, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // The time is recorded even when starting the task threw, and commit writes it
        // synchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(lastCheckTimeKey, System.currentTimeMillis());
        editor.commit();
    }

    public final void saveNewVersion(UpdateInfo info) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(newVersionKey, info.toJson().toString()).commit();
    }

    public final UpdateInfo getCachedUpdateInfo() {
        // An absent or empty entry, or text that is not valid JSON, gives null.
        String newVersion = preferences.getString(newVersionKey, "");
        if (!TextUtils.isEmpty(newVersion)) {
            try {
                JSONObject jsonObject = new JSONObject(newVersion);
                UpdateInfo info = new UpdateInfo();
                // Missing keys read as 0 or empty text; only these four fields are filled, so
                // packageName is left unset.
                info.versionCode = jsonObject.optLong("version_code");
                info.versionName = jsonObject.optString("version_name");
                info.downloadUrl = jsonObject.optString("apk_url");
                info.description = jsonObject.optString("update_desc");
                return info;
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Downloads the version's APK with the system download manager, which shows the progress in a
     * notification; the finished download reaches UpdateAppChangeListener. Returns false when
     * there is nothing to download or the download could not be queued. showNotification false
     * keeps the finished-download notification away (the progress one stays).
     */
    public static boolean startUpdate(UpdateInfo info, boolean showNotification) {
        if (info == null || TextUtils.isEmpty(info.downloadUrl)) {
            return false;
        }
        // A download already running is not queued twice.
        if (INSTANCE.downloading) {
            return true;
        }
        try {
            Context context = AppContext.getContext();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // With no package name in the info the app's own is used, so pkg with version 2.1
            // gives pkg_2.1.apk, saved under the app's external Downloads directory.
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
            // downloading is set only after enqueue returns, so an exception leaves both fields
            // unchanged and the method returns false.
            INSTANCE.downloadId = downloadManager.enqueue(request);
            INSTANCE.downloading = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
