// Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase.analytics), which Maven
// Central does not serve. Nothing is recorded or sent: an event is only checked the way the SDK
// checks it and written to the debug log when the "FA" tag is loggable.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    // the longest event name the SDK accepts
    private static final int MAX_EVENT_NAME_LENGTH = 40;

    private static volatile FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    /** Like the SDK, an event with an empty or over-long name is dropped. */
    public void logEvent(String name, Bundle params) {
        if (name == null || name.isEmpty() || name.length() > MAX_EVENT_NAME_LENGTH) {
            Log.w(TAG, "Invalid event name, event dropped: " + name);
            return;
        }
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Event not recorded (no analytics in this build): " + name + " " + params);
        }
    }
}
