/*
 * Keeps one process-wide flag recording whether the version history has been viewed, stored in the
 * DmSettingPref preferences file. The singleton reads the stored value once when it is created and
 * then answers isSeen from memory. markSeen updates memory and writes true only on its first
 * effective call.
 */
package com.brivanix.kuaiya.web.ui.aboutus.versionchange;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.lang.ref.WeakReference;

import shared.base.core.lib.util.prefs.PrefsWriter;

public class VersionHistoryPrefs {

    private static final String PREF_KEY_SEE = "pref_key_see_version_history_v2.0.3";

    private static VersionHistoryPrefs instance;
    private boolean seen;
    /**
     * Held weakly, so getPrefs reopens the preferences from ActivityTracker's context whenever the
     * reference is empty.
     */
    private WeakReference<SharedPreferences> prefsRef;

    private VersionHistoryPrefs() {
        // Defaults to false when the key has never been written, so the badge shows until the
        // history is first viewed.
        seen = getPrefs().getBoolean(PREF_KEY_SEE, false);
    }

    /**
     * Double-checked creation: the outer check avoids locking after the first call, and the inner
     * check keeps two racing threads from both constructing an instance.
     */
    public static VersionHistoryPrefs getInstance() {
        if (instance == null) {
            synchronized (VersionHistoryPrefs.class) {
                if (instance == null) {
                    instance = new VersionHistoryPrefs();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        if (prefsRef == null || prefsRef.get() == null) {
            Context context = ActivityTracker.getContext();
            SharedPreferences preferences = context.getSharedPreferences("DmSettingPref", Context.MODE_PRIVATE);
            prefsRef = new WeakReference<>(preferences);
        }
        return prefsRef.get();
    }

    public boolean isSeen() {
        return seen;
    }

    public void markSeen() {
        if (!seen) {
            seen = true;
            PrefsWriter.put(getPrefs(), PREF_KEY_SEE, true);
        }
    }
}
