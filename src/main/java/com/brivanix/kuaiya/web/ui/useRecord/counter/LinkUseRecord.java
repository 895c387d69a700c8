/*
 * Counts the links made in each link mode, types 1 to 4, in a private preferences file.
 * startObserving listens for link state changes. On each new link, recordNewLink reads the current
 * mode from LinkManager and adds one to that mode's counter and one to a new-added count, which
 * notifies UseRecordEventInfo. Unlike the file, message and camera records, it has no seed from
 * stored data; UseRecordManager calls recordNewLink once itself when it starts observing.
 */
package com.brivanix.kuaiya.web.ui.useRecord.counter;

import wslib.core.base.kit.module.event.type.userecord.UseRecordEventInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import shared.base.core.lib.util.prefs.PrefsWriter;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

import java.lang.ref.WeakReference;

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
     * Preferences are opened through the application, so they are available even while no screen
     * is open.
     */
    private SharedPreferences getPrefs() {
        if (prefsRef == null || (prefsRef.get() == null)) {
            SharedPreferences prefs = ActivityTracker.getContext()
                    .getSharedPreferences("pref_name_linkfragment", Context.MODE_PRIVATE);
            prefsRef = new WeakReference<>(prefs);
        }
        return prefsRef.get();
    }

    /**
     * Reads the counter for a mode; a mode never counted returns 0.
     */
    public int getCount(int type) {
        String prefKey = getPrefKey(type);
        return getPrefs().getInt(prefKey, 0);
    }

    private EventListenerProxy eventListenerProxy;

    public int getNewAddedNum() {
        return getPrefs().getInt("pref_key_link_new_added_num", 0);
    }

    private void incrementNewAddedNum() {
        int count = getNewAddedNum() + 1;
        PrefsWriter.put(getPrefs(), "pref_key_link_new_added_num", count);
        // false reports a rise; the clear path in UseRecordManager sends true.
        UseRecordEventInfo.getInstance().notifyChanged(false);
    }

    /**
     * Only the badge count is reset; per-mode totals stay.
     */
    public void clearNewAddedNum() {
        PrefsWriter.put(getPrefs(), "pref_key_link_new_added_num", 0);
    }

    /**
     * Sums all four modes; for 2, 0, 1 and 3 links it returns 6.
     */
    public int getTotalCount() {
        return getCount(1) +
                getCount(2) +
                getCount(3) +
                getCount(4);
    }

    /**
     * Private, so getInstance is the only way to reach the shared record.
     */
    private LinkUseRecord() {

    }

    public void startObserving() {
        eventListenerProxy = new EventListenerProxy();
        eventListenerProxy.register(LinkStateEvent.getInstance(), new LinkStateEvent.Listener() {
            @Override
            public void onStateChanged(boolean linked) {
                // Only a link being made counts as a new link; a lost link is ignored.
                if (linked) {
                    LinkUseRecord.this.recordNewLink();
                }
            }
        });

    }

    /**
     * Does nothing if startObserving was never called; errors while unregistering are printed and
     * not passed on.
     */
    public void stopObserving() {
        try {
            if (eventListenerProxy != null) {
                eventListenerProxy.unregisterAll();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 1 to 4 each map to one color resource, using the same numbers as getPrefKey.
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
     * The type is the link mode LinkManager reports at call time; one call adds 1 to that type and
     * 1 to the new-added count.
     */
    public void recordNewLink() {
        incrementTypeCount(LinkManager.getInstance().getLinkMode());
        incrementNewAddedNum();
    }

    private void incrementTypeCount(int type) {
        String prefKey = getPrefKey(type);
        // A missing key reads 0, so the first link in a mode stores 1.
        int count = getPrefs().getInt(prefKey, 0);
        PrefsWriter.put(getPrefs(), prefKey, ++count);
    }

    /**
     * The type passed in is LinkManager's link mode, taken by recordNewLink at call time.
     */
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
