// Stand-in for the Umeng feedback SDK's UserInfo (com.umeng.fb.model), which Maven Central does
// not serve: the user's contact details attached to feedback (kind -> value, e.g. "plain" -> text).
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserInfo {
    private Map<String, String> mContact = new HashMap<String, String>();

    public Map<String, String> getContact() {
        return mContact;
    }

    public void setContact(Map<String, String> contact) {
        mContact = contact == null ? new HashMap<String, String>() : contact;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject contact = new JSONObject();
        for (Map.Entry<String, String> entry : mContact.entrySet()) {
            contact.put(entry.getKey(), entry.getValue());
        }
        JSONObject json = new JSONObject();
        json.put("contact", contact);
        return json;
    }

    public static UserInfo fromJson(JSONObject json) {
        UserInfo info = new UserInfo();
        JSONObject contact = json.optJSONObject("contact");
        if (contact != null) {
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = contact.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, contact.optString(key, ""));
            }
            info.setContact(map);
        }
        return info;
    }
}
