/*
 * Counts clipboard messages by kind in the clipboard preferences file: type 2 for messages from
 * this side, and types 3 and 4 for messages from elsewhere. startObserving registers a listener
 * that adds one received message per event, then seeds the counts once from the stored clipboard
 * messages. Each addCount call also adds one to a new-added count that notifies
 * UseRecordEventInfo; UseRecordManager reads and clears that count.
 */
package com.brivanix.kuaiya.web.ui.useRecord.counter;

import wslib.core.base.kit.module.event.type.userecord.UseRecordEventInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import shared.base.core.lib.logic.transfer.event.remote.MessageEvents;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import shared.base.core.lib.util.prefs.PrefsWriter;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

import java.lang.ref.WeakReference;

public class MessageUseRecord {
    private static MessageUseRecord instance;

    public static MessageUseRecord getInstance() {
        if (instance == null) {
            synchronized (MessageUseRecord.class) {
                if (instance == null) {
                    instance = new MessageUseRecord();
                }
            }
        }
        return instance;
    }

    private WeakReference<SharedPreferences> prefsRef;

    private SharedPreferences getPrefs() {
        if (prefsRef == null || (prefsRef.get() == null)) {
            SharedPreferences prefs = AppContextHolder.getContext()
                    .getSharedPreferences("DmClipBoardPref", Context.MODE_PRIVATE);
            prefsRef = new WeakReference<>(prefs);
        }
        return prefsRef.get();
    }

    private boolean hasCalculated() {
        return getPrefs().getBoolean("pref_key_has_calculate_message_num", false);
    }

    /**
     * Set before the done check and never cleared, so the seed is tried at most once per process.
     */
    private boolean calculating;
    private EventListenerProxy eventListenerProxy;

    private void observeMessages() {
        eventListenerProxy = new EventListenerProxy();
        eventListenerProxy.register(MessageEvents.getInstance(), new MessageEvents.Listener() {
            @Override
            public void onMessage(String content) {
                // In phone mode a received message counts as type 4, in any other mode as type 3.
                int type = LinkManager.getInstance().isPhoneMode() ? 4 : 3;
                // getInstance returns this same shared record.
                MessageUseRecord.getInstance().addCount(type, 1);
            }
        });
    }

    private void calculateCounts() {
        if (calculating) {
            return;
        }
        calculating = true;

        if (hasCalculated()) {
            return;
        }

        int numSend = 0;
        int numReceivePc = 0;
        int numReceivePhone = 0;
        // Each message counts in the first group it matches, checked as local, then remote, then
        // system; a message matching none is not counted.
        for (DmMessage msg : ClipboardMessageStore.getInstance().getMessages()) {
            if (msg.isFromLocal()) {
                ++numSend;
            } else if (msg.isFromRemote()) {
                ++numReceivePc;
            } else if (msg.isSystemMessage()) {
                ++numReceivePhone;
            }
        }
        // Only non-empty groups are added, since each addCount adds one to new-added. For 10 sent,
        // 4 remote and 0 system messages the seed adds 10 and 4, and new-added 2.
        if (numSend > 0) {
            addCount(2, numSend);
        }
        if (numReceivePc > 0) {
            addCount(3, numReceivePc);
        }
        if (numReceivePhone > 0) {
            addCount(4, numReceivePhone);
        }

        markCalculated();
    }

    private void markCalculated() {
        PrefsWriter.put(getPrefs(), "pref_key_has_calculate_message_num", true);
    }

    public int getCount(int type) {
        String prefKey = getPrefKey(type);
        return getPrefs().getInt(prefKey, 0);
    }

    public int getTotalCount() {
        // Sums types 2, 3 and 4.
        return getCount(2) +
                getCount(3) +
                getCount(4);
    }

    public int getNewAddedNum() {
        return getPrefs().getInt("pref_key_message_new_added_num", 0);
    }

    private void incrementNewAddedNum() {
        int count = getNewAddedNum() + 1;
        PrefsWriter.put(getPrefs(), "pref_key_message_new_added_num", count);
        UseRecordEventInfo.getInstance().notifyChanged(false);
    }

    private String getPrefKey(int type) {
        String prefKey = "";
        switch (type) {
            case 2:
                prefKey = "pref_key_num_send";
                break;
            case 3:
                prefKey = "pref_key_num_receive_pc";
                break;
            case 4:
                prefKey = "pref_key_num_receive_phone";
                break;
        }
        return prefKey;
    }

    public void loadCounts() {
        calculateCounts();
    }

    public void startObserving() {
        observeMessages();
        loadCounts();
    }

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
     * Synchronized on the record, so two addCount calls cannot interleave their read and write of
     * a counter. A delta of any size adds exactly one to new-added.
     */
    public synchronized void addCount(int type, int delta) {
        String prefKey = getPrefKey(type);
        int count = getPrefs().getInt(prefKey, 0) + delta;
        PrefsWriter.put(getPrefs(), prefKey, count);

        incrementNewAddedNum();
    }


    /**
     * Types 2 to 4 each map to one color resource, using the same numbers as getPrefKey.
     */
    public int getCategoryLabel(int type) {
        int strId = 0;
        switch (type) {
            case 2:
                strId = 2131034414;
                break;
            case 3:
                strId = 2131034412;
                break;
            case 4:
                strId = 2131034413;
                break;
        }
        return ResourceUtil.getColor(strId);
    }

    /**
     * Resets only the badge count; per-type totals stay.
     */
    public void clearNewAddedNum() {
        PrefsWriter.put(getPrefs(), "pref_key_message_new_added_num", 0);
    }
}
