package com.brivanix.kuaiya.web.manager.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A version of an app offered for download: the app's own update (from the update check) or a
 * recommended app.
 */
public class UpdateInfo {
    public long versionCode;
    public String versionName = "";
    /** What the version brings, shown on the update page. */
    public String description = "";
    public String downloadUrl = "";
    public String packageName = "";

    /** Reads the update service's answer; fields it leaves out stay empty (0 for the code). */
    public static UpdateInfo fromJson(JSONObject json) {
        UpdateInfo info = new UpdateInfo();
        info.versionCode = json.optLong("version_code");
        info.versionName = json.optString("version_name");
        info.description = json.optString("update_desc");
        info.downloadUrl = json.optString("apk_url");
        info.packageName = json.optString("package_name");
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("version_code", versionCode);
            json.put("version_name", versionName);
            json.put("update_desc", description);
            json.put("apk_url", downloadUrl);
            json.put("package_name", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
