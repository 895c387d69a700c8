package com.brivanix.kuaiya.ws.component.update;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.library.app.AppContext;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ServerConfig;

/**
 * One update check: asks the app's update service (at ServerConfig's address) for the newest
 * version, keeps a good answer in UpdateManager and hands it to the listener on the main thread
 * (null when the check failed). While one runs, {@link #running} keeps a second from starting.
 */
class CheckUpdateTask extends AsyncTask<Void, Void, UpdateInfo> {
    private static final String PATH = "/s1/update";
    private static final int TIMEOUT_MS = 15000;

    static volatile boolean running;

    private final boolean isClick;
    private final UpdateManager.Listener listener;

    CheckUpdateTask(boolean isClick, UpdateManager.Listener listener) {
        this.isClick = isClick;
        this.listener = listener;
        running = true;
    }

    @Override
    protected UpdateInfo doInBackground(Void... params) {
        String baseUrl = ServerConfig.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            String url = baseUrl + PATH
                    + "?package_name=" + Uri.encode(AppContext.getContext().getPackageName())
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
            UpdateInfo info = UpdateInfo.fromJson(new JSONObject(out.toString("UTF-8")));
            UpdateManager.INSTANCE.saveNewVersion(info);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(UpdateInfo info) {
        running = false;
        if (listener != null) {
            listener.onCheckResult(info);
        }
    }
}
