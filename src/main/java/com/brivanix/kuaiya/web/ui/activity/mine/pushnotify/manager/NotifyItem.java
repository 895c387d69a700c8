package com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One notification of a phone app (or an incoming call or SMS), as queued for the browser and as
 * stored per package in the push-notify preferences. Its JSON keys are the field names.
 */
public class NotifyItem {
    public String packageName = "";
    public String appName = "";
    public long when;
    public String contentTitle = "";
    public String contentText = "";
    public String contentSubtext = "";
    /**
     * Whether the package is picked for forwarding.
     */
    public boolean enabled;

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("packageName", packageName);
            object.put("appName", appName);
            object.put("when", when);
            object.put("contentTitle", contentTitle);
            object.put("contentText", contentText);
            object.put("contentSubtext", contentSubtext);
            object.put("enabled", enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Missing keys give "", 0 and false.
     */
    public static NotifyItem fromJson(JSONObject object) {
        NotifyItem item = new NotifyItem();
        item.packageName = object.optString("packageName");
        item.appName = object.optString("appName");
        item.when = object.optLong("when");
        item.contentTitle = object.optString("contentTitle");
        item.contentText = object.optString("contentText");
        item.contentSubtext = object.optString("contentSubtext");
        item.enabled = object.optBoolean("enabled");
        return item;
    }

    /**
     * The items in list order.
     */
    public static JSONArray toJsonArray(List<NotifyItem> items) {
        JSONArray array = new JSONArray();
        for (NotifyItem item : items) {
            array.put(item.toJson());
        }
        return array;
    }
}
