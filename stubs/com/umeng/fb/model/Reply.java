// Stand-in for the Umeng feedback SDK's Reply (com.umeng.fb.model), which Maven Central does not
// serve: one message of a feedback conversation, from the user or the developer.
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENT = "sent";

    public final String content;
    public final String reply_id;
    /** TYPE_USER_REPLY or TYPE_DEV_REPLY. */
    public final String type;
    /** Milliseconds since the epoch. */
    public final long created_at;
    public String status;

    public Reply(String content, String replyId, String type, long createdAt, String status) {
        this.content = content;
        this.reply_id = replyId;
        this.type = type;
        this.created_at = createdAt;
        this.status = status;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("content", content);
        json.put("reply_id", reply_id);
        json.put("type", type);
        json.put("created_at", created_at);
        json.put("status", status);
        return json;
    }

    static Reply fromJson(JSONObject json) {
        return new Reply(json.optString("content", ""), json.optString("reply_id", ""),
                json.optString("type", TYPE_USER_REPLY), json.optLong("created_at", 0L),
                json.optString("status", STATUS_NOT_SENT));
    }
}
