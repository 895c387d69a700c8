package com.brivanix.kuaiya.web.ui.useRecord.counter;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import shared.base.core.lib.logic.transfer.event.link.ConnectionEvents;
import app.wakelock.ScanShareState;
import shared.base.core.lib.observe.binding.MobileSocketServer;
import shared.base.core.lib.util.prefs.PrefsWriter;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * Counts connections by link type (1 to 4) and keeps a new-added count that UseRecordManager reads
 * and clears.
 */
public class LinkUseRecord {
    private static LinkUseRecord instance;

    public static LinkUseRecord getInstance() {
        if (instance == null) {
            synchronized (LinkUseRecord.class) {
                if (instance == null) {
                    instance = new LinkUseRecord();
                }
            }
        }
        return instance;
    }

    private WeakReference<SharedPreferences> prefsRef;

    /**
     * Preferences come from the current activity, so one must exist on first use and whenever the
     * weak reference has been cleared.
     */
    private SharedPreferences getPrefs() {
        if (prefsRef == null || (prefsRef.get() == null)) {
            SharedPreferences prefs = ActivityTracker.getCurrentActivity()
                    .getSharedPreferences("pref_name_linkfragment", Context.MODE_PRIVATE);
            prefsRef = new WeakReference<>(prefs);
        }
        return prefsRef.get();
    }

    public int getCount(int type) {
        String prefKey = getPrefKey(type);
        return getPrefs().getInt(prefKey, 0);
    }

    private MobileSocketServer socketServer;

    public int getNewAddedNum() {
        return getPrefs().getInt("pref_key_link_new_added_num", 0);
    }

    private void incrementNewAddedNum() {
        int count = getNewAddedNum() + 1;
        PrefsWriter.put(getPrefs(), "pref_key_link_new_added_num", count);
    }

    public void clearNewAddedNum() {
        PrefsWriter.put(getPrefs(), "pref_key_link_new_added_num", 0);
    }

    /**
     * Sum of the four link types, e.g. 2 of type 1 and 1 of type 4 give 3.
     */
    public int getTotalCount() {
        return getCount(1) +
                getCount(2) +
                getCount(3) +
                getCount(4);
    }

    /**
     * Private so instances come only from getInstance.
     */
    private LinkUseRecord() {

    }

    public void startObserving() {
        socketServer = new MobileSocketServer();
        socketServer.register(ConnectionEvents.getInstance(), new ConnectionEvents.Listener() {
            @Override
            public void onStateChanged(boolean isForeground) {
                // Only changes to the foreground count as a new link; other changes are ignored.
                if (isForeground) {
                    LinkUseRecord.this.recordNewLink();
                }
            }
        });

    }

    public void stopObserving() {
        try {
            if (socketServer != null) {
                socketServer.release();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a link type to a color resource; types outside 1 to 4 leave the id at 0.
     */
    public int getCategoryLabel(int type) {
        int strId = 0;
        switch (type) {
            case 1:
                strId = 2131034411;
                break;
            case 2:
                strId = 2131034410;
                break;
            case 3:
                strId = 2131034409;
                break;
            case 4:
                strId = 2131034408;
                break;
        }
        return ResourceUtil.getColor(strId);
    }

    /**
     * The type is read from ScanShareState at call time; one call adds 1 to that type and 1 to the
     * new-added count.
     */
    public void recordNewLink() {
        incrementTypeCount(ScanShareState.getInstance().getType());
        incrementNewAddedNum();
    }

    private void incrementTypeCount(int type) {
        String prefKey = getPrefKey(type);
        int count = getPrefs().getInt(prefKey, 0);
        PrefsWriter.put(getPrefs(), prefKey, ++count);
    }

    private String getPrefKey(int type) {
        String prefKey = "";
        switch (type) {
            case 1:
                prefKey = "pref_key_num_wlan";
                break;
            case 2:
                prefKey = "pref_key_num_wifi_direct";
                break;
            case 3:
                prefKey = "pref_key_num_wifi_ap";
                break;
            case 4:
                prefKey = "pref_key_num_4g";
                break;
        }
        return prefKey;
    }
}
