// Stand-in for the Umeng feedback SDK's Conversation (com.umeng.fb.model), which Maven Central
// does not serve. The conversation is kept on the phone, in SharedPreferences: addUserReply
// stores the user's message, and sync marks the stored messages as sent and reports them.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Conversation {
    private static final String PREFS_NAME = "umeng_feedback";
    private static final String KEY_PREFIX = "conversation_";

    private final SharedPreferences mPrefs;
    private final String mId;
    private final List<Reply> mReplies = new ArrayList<Reply>();

    public Conversation(Context context, String id) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mId = id;
        load();
    }

    public String getId() {
        return mId;
    }

    private void load() {
        mReplies.clear();
        String stored = mPrefs.getString(KEY_PREFIX + mId, null);
        if (stored == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                mReplies.add(Reply.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : mReplies) {
                array.put(reply.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mPrefs.edit().putString(KEY_PREFIX + mId, array.toString()).commit();
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(mReplies);
    }

    /** Stores a message from the user; it counts as not sent until the next sync. */
    public synchronized void addUserReply(String content) {
        mReplies.add(new Reply(content, UUID.randomUUID().toString(), Reply.TYPE_USER_REPLY,
                System.currentTimeMillis(), Reply.STATUS_NOT_SENT));
        save();
    }

    /**
     * Marks the user's unsent messages as sent and tells the listener (if any) on the main thread:
     * onSendUserReply with those messages, onReceiveDevReply with none, as nothing comes in from
     * outside the phone.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>();
        synchronized (this) {
            for (Reply reply : mReplies) {
                if (Reply.TYPE_USER_REPLY.equals(reply.type) && !Reply.STATUS_SENT.equals(reply.status)) {
                    reply.status = Reply.STATUS_SENT;
                    sent.add(reply);
                }
            }
            if (!sent.isEmpty()) {
                save();
            }
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveDevReply(Collections.<Reply>emptyList());
                listener.onSendUserReply(sent);
            }
        });
    }
}
