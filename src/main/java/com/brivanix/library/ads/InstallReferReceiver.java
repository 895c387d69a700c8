/*
 * Reacts to an install-referrer broadcast by posting a JSON report to the server, built from this
 * app's package details and device data carried in the referrer. onReceive decodes the referrer
 * extra, and ReferInfo.fromReferrer gathers the package info and parses a Base64 JSON payload. A
 * ReportThread then builds headers and a body from that info and sends one HTTP POST off the main
 * thread. Every failure is logged and swallowed, so a bad referrer or a network error yields
 * either no report or a report carrying default values.
 */
package com.brivanix.library.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;

import app.ServerConfig;
import com.brivanix.kuaiya.ws.base.device.DeviceUtil;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class InstallReferReceiver extends BroadcastReceiver {

    private static String LOG_TAG = "InstallReceiver";
    /**
     * The report goes to the app's web service, whose address is a setting (ServerConfig).
     */
    private static String URL_FORMAT = "%1$s/%2$s";
    private static String PATH = "v2/ads/install";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(LOG_TAG, "start");

        String referrer = intent.getStringExtra("referrer");

        // A missing or empty referrer ends the work here: no thread is started and nothing is
        // reported.
        if (!TextUtils.isEmpty(referrer)) {
            // Uri.decode turns the percent-encoded extra back into a plain key=value string, which
            // fromReferrer then splits.
            referrer = Uri.decode(referrer);

            Log.d(LOG_TAG, referrer);

            ReferInfo info = ReferInfo.fromReferrer(context, referrer);

            // The network call runs on its own thread because onReceive runs on the main thread;
            // nothing joins or keeps a reference to this thread.
            ReportThread thread = new ReportThread(info);
            thread.start();
        }

    }

    private class ReportThread extends Thread {

        private ReferInfo info;

        public ReportThread(ReferInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            HttpClient client = new DefaultHttpClient();
            try {
                // The URL is the base URL, a slash and PATH, and the base is read from
                // ServerConfig at send time.
                String url = String.format(URL_FORMAT, ServerConfig.getBaseUrl(), PATH);
                Log.d(LOG_TAG, url);

                HttpPost request = new HttpPost(url);

                addHeaders(buildHeaders(info), request);

                String body = buildBody(info);

                StringEntity entity = new StringEntity(body, "UTF-8");
                entity.setContentType("application/json; charset=UTF-8");
                entity.setContentEncoding("UTF-8");
                request.setEntity(entity);

                HttpResponse response = client.execute(request);

                Log.d(LOG_TAG, "Report Result: " + response.getStatusLine().getStatusCode());
                // Consuming the entity drains the response so its connection can be released
                // before shutdown.
                EntityUtils.consume(response.getEntity());
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            } finally {
                // Placing shutdown in finally releases the client's connections whether the POST
                // succeeded or threw.
                client.getConnectionManager().shutdown();
            }
        }

        private HashMap<String, String> buildHeaders(ReferInfo info) {
            HashMap<String, String> headers = new HashMap<String, String>();
            // Only the two device identifiers pass through DeviceUtil.encode; every other value is
            // sent exactly as ReferInfo holds it, and several headers are sent empty.
            headers.put("X-MI", DeviceUtil.encode(info.imei));
            headers.put("X-CM", DeviceUtil.encode(info.mac));
            headers.put("X-VC", info.versionCode);
            headers.put("X-VN", info.versionName);
            headers.put("X-ZV", info.zapyaVersion);
            headers.put("X-CHN", info.channel);
            headers.put("X-UUID", "");
            headers.put("X-PID", info.zapyaPid);
            headers.put("X-IMSI", "");
            headers.put("Cache-Control", "no-cache");
            headers.put("X-Network", "");
            // X-Date is the send time in milliseconds since the epoch.
            headers.put("X-Date", String.valueOf(System.currentTimeMillis()));
            headers.put("X-UserId", "");
            return new HashMap<>(headers);
        }

        private void addHeaders(HashMap<String, String> headers, HttpRequest request) {
            // HashMap order is unspecified, so the headers are added in no fixed order, and each
            // key is added exactly once.
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                String value = headers.get(key);
                Log.d(LOG_TAG, "header " + key + ": " + value);
                request.addHeader(key, value);
            }
        }

        private String buildBody(ReferInfo info) {
            // If building the JSON throws, the body falls back to an empty object, so the request
            // is still sent.
            String ret = "{}";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("a", 1);
                jsonObject.put("pkg", info.packageName);
                jsonObject.put("pkv", info.versionName);
                jsonObject.put("cn", info.channel);
                jsonObject.put("title", info.title);
                jsonObject.put("time", System.currentTimeMillis());
                ret = jsonObject.toString();
                Log.d(LOG_TAG, "body " + ret);
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
            return ret;
        }
    }

    private static class ReferInfo {

        /**
         * Each field starts at a default, and fromReferrer overwrites only the values it manages
         * to read.
         */
        public String packageName;
        public String channel = "zapya";
        public String imei = "";
        public String mac = "";
        public String zapyaVersion = "0";
        public String zapyaPid = "5";
        public String versionCode = "2";
        public String versionName = "1.1";
        public String title = "Web Share";

        public static ReferInfo fromReferrer(Context context, String referrer) {
            ReferInfo info = new ReferInfo();

            info.packageName = context.getPackageName();

            try {
                // If this lookup fails, versionName, versionCode and title keep their defaults;
                // Error is caught as well, so a failure here cannot crash the receiver.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
                info.versionName = packageInfo.versionName;
                info.versionCode = String.valueOf(packageInfo.versionCode);
                info.title = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            try {
                // Splitting happens at every '=', so "utm_source=abc" gives ["utm_source", "abc"]
                // and the payload is arrays[1]. Any other key is ignored, and a missing value part
                // makes arrays[1] throw, which the catch logs while the defaults stay.
                String[] arrays = referrer.split("=");
                if (arrays[0].equals("utm_source")) {
                    // utm_source carries a URL-safe Base64 encoded JSON payload
                    byte[] bytes = Base64.decode(arrays[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    String json = new String(bytes, "UTF-8");
                    Log.d(LOG_TAG, json);
                    JSONObject jsonObject = new JSONObject(json);
                    // optString returns an empty string for an absent key, so a payload without
                    // imei, mac, zvn or zpid clears those fields instead of keeping their
                    // defaults. Only the channel is guarded by has() and keeps its default.
                    info.imei = jsonObject.optString("imei");
                    info.mac = jsonObject.optString("mac");

                    if (jsonObject.has("zcn")) {
                        info.channel = jsonObject.optString("zcn");
                    }
                    info.zapyaVersion = jsonObject.optString("zvn");
                    info.zapyaPid = jsonObject.optString("zpid");
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
            return info;
        }
    }
}
