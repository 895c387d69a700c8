package com.brivanix.kuaiya.web.manager.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.util.net.NetConfig;
import com.brivanix.kuaiya.web.util.net.NetUtil;
import com.brivanix.library.app.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * application upgrade manager
 */
public enum UpdateManager {
    INSTANCE;

    boolean downloading;
    private SharedPreferences preferences;
    private final String prefName = "pref_name_checknewversion";
    private final String lastCheckTimeKey = "pref_key_lastchecktime";
    private final String newVersionKey = "pref_key_new_version";
    long downloadId = -1L;
    private AppChangeListener listener;

    /**
     * Resets the flag and returns the value just stored, so the reset can be used inside an
     * expression.
     */
    static boolean clearDownloading(UpdateManager manager) {
        manager.downloading = false;
        return false;
    }

    /**
     * Resets to -1 and returns that value.
     */
    static long clearDownloadId(UpdateManager manager) {
        manager.downloadId = -1L;
        return -1L;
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

    /**
     * A click checks whenever any network is up, and otherwise reports that none is. An automatic
     * check always runs on Wi-Fi. On mobile data it runs only if mobile use is allowed and more
     * than 24 hours (86,400,000 ms) have passed since the last check.
     */
    public final void checkUpdate(boolean isClick, CheckUpdateListener listener) {
        if (isClick) {
            if (!NetUtil.isAvailable()) {
                if (listener != null) {
                    listener.onCheckUnavailable();
                }
                return;
            }
        } else {

            if (!NetUtil.isWifiConnected()) {
                if (NetConfig.isMobileAllowed()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // A missing timestamp defaults to now, which gives a difference of 0. So the
                    // first automatic check on mobile data is skipped.
                    if (currentTimeMillis - preferences.getLong(lastCheckTimeKey, currentTimeMillis) <= 24 * 60 * 60 * 1000) {
                        return;
                    }
                } else {
                    return;
                }

            }
        }

        // Only one check runs at a time. A second request returns without calling the listener.
        if (CheckUpdateTask.running) return;

        if (listener != null) { listener.onCheckStart(); }
        try {
            new CheckUpdateTask(isClick, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // Stored after every check that gets this far, including clicks and attempts whose task
        // failed to start. Each of these restarts the 24-hour window.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(lastCheckTimeKey, System.currentTimeMillis());
        editor.commit();
    }

    public final void saveNewVersion(VersionInfo info) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(newVersionKey, info.toString()).commit();
    }

    /**
     * Returns null when nothing is stored or the stored text is not valid JSON. A missing field
     * comes back as 0 or an empty string.
     */
    public final VersionInfo getNewVersion() {
        String newVersion = preferences.getString(newVersionKey, "");
        if (!TextUtils.isEmpty(newVersion)) {
            try {
                JSONObject jsonObject = new JSONObject(newVersion);
                VersionInfo info = new VersionInfo();
                info.versionCode = jsonObject.optLong("version_code");
                info.versionName = jsonObject.optString("version_name");
                info.apkUrl = jsonObject.optString("apk_url");
                info.updateDesc = jsonObject.optString("update_desc");
                return info;
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }
        return null;
    }
}
