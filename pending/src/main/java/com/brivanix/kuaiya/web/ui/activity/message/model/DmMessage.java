/*
 * Serializable value type for one message, holding a numeric sender kind, text, timestamp and send
 * outcome. It travels between screens as an intent extra and is converted to and from JSON by
 * toJson and fromJson. Equality ignores sendSuccess, so two records with the same from, time and
 * content match even if only one of them was sent successfully.
 */
package com.brivanix.kuaiya.web.ui.activity.message.model;

import com.brivanix.kuaiya.ws.base.util.TimeUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DmMessage implements Serializable {

    private static final long serialVersionUID = 1l;

    /**
     * from places a message in isSent (0 or 2), isReceived (1 or 3) or isSystem (4); any other
     * value falls in none of them.
     */
    public int from = 0;
    public String content = "";
    public long time;
    public boolean sendSuccess;

    public DmMessage() {
    }

    public DmMessage(int from, String content, long time, boolean sendSuccess) {
        this.from = from;
        this.content = content;
        this.time = time;
        this.sendSuccess = sendSuccess;
    }

    public DmMessage(int from, String content, boolean sendSuccess) {
        this(from, content, System.currentTimeMillis(), sendSuccess);
    }

    public static DmMessage copy(DmMessage message) {
        return new DmMessage(message.from, message.content, message.time, message.sendSuccess);
    }

    public String formatTime() {
        return TimeUtil.format(time, "yyyy-MM-dd HH:mm");
    }

    public boolean isSent() {
        return from == 0 || from == 2;
    }

    public boolean isReceived() {
        return from == 1 || from == 3;
    }

    public boolean isSystem() {
        return from == 4;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        DmMessage msg = (DmMessage) obj;
        return this.from == msg.from && this.time == msg.time && content.equals(msg.content);
    }

    @Override
    public int hashCode() {
        // Hashes the joined text of content, from and time, so messages equal by equals always get
        // equal hashes.
        return (content + from + time).hashCode();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("from", from);
            json.put("content", content);
            json.put("time", time);
            // The flag is stored inverted: true is written as 0 and false as 1, and fromJson reads
            // 0 back as true, so both sides must change together.
            json.put("send_success", sendSuccess ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static DmMessage fromJson(JSONObject json) {
        DmMessage msg = new DmMessage();
        // The opt getters fill missing keys with defaults of 0 and the empty string; a missing
        // send_success reads as 0 and so as sent successfully.
        msg.from = json.optInt("from");
        msg.content = json.optString("content");
        msg.time = json.optLong("time");
        msg.sendSuccess = json.optInt("send_success") == 0;
        return msg;
    }
}
