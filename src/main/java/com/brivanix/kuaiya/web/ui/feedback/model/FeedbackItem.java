package com.brivanix.kuaiya.web.ui.feedback.model;

import org.json.JSONObject;

/**
 * One feedback entry as the feedback service lists it: the fields of a sent Feedback plus the
 * server's id. Missing keys give empty fields.
 */
public class FeedbackItem {
    public static final Parser parser = new Parser();

    public String id = "";
    public String type = "";
    public String description = "";
    public UserInfo userInfo = new UserInfo();
    public long time;
    public String phoneModel = "";
    public String phoneSystem = "";
    public String appVersion = "";
    public String channel = "";

    public static class Parser {
        public FeedbackItem parse(JSONObject json) {
            FeedbackItem item = new FeedbackItem();
            item.id = json.optString("id", "");
            item.type = json.optString("type", "");
            item.description = json.optString("content", "");
            JSONObject userInfo = json.optJSONObject("user_info");
            if (userInfo != null) {
                item.userInfo = UserInfo.Companion.fromJsonObject(userInfo);
            }
            item.time = json.optLong("time");
            item.phoneModel = json.optString("phone_model", "");
            item.phoneSystem = json.optString("phone_os", "");
            item.appVersion = json.optString("app_version_name", "");
            item.channel = json.optString("app_channel", "");
            return item;
        }
    }
}
