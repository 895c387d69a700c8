// Stand-in for the Umeng feedback SDK's FeedbackAgent (com.umeng.fb), which Maven Central does not
// serve: hands out the phone's feedback conversation and keeps the user's contact info, both in
// SharedPreferences on the phone.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAgent {
    private static final String PREFS_NAME = "umeng_feedback";
    private static final String KEY_USER_INFO = "user_info";
    private static final String DEFAULT_CONVERSATION_ID = "default";

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private UserInfo mUserInfo;

    public FeedbackAgent(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        return new Conversation(mContext, DEFAULT_CONVERSATION_ID);
    }

    /** The contact info set last, or the stored one; null when none was ever stored. */
    public UserInfo getUserInfo() {
        if (mUserInfo != null) {
            return mUserInfo;
        }
        String stored = mPrefs.getString(KEY_USER_INFO, null);
        if (stored == null) {
            return null;
        }
        try {
            return UserInfo.fromJson(new JSONObject(stored));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Sets the contact info; updateUserInfo stores it. */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /** Stores the contact info given to setUserInfo; false when there is none or it can't be written. */
    public boolean updateUserInfo() {
        if (mUserInfo == null) {
            return false;
        }
        try {
            return mPrefs.edit().putString(KEY_USER_INFO, mUserInfo.toJson().toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
