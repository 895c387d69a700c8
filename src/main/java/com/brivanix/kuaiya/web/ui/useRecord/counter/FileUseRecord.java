/*
 * Keeps per-category counts of files received into the inbox, for category types 1 to 7, in a
 * private preferences file. startObservingAndLoadCounts listens for each received file and adds
 * one to its category. Each file also adds one to a new-added count that notifies
 * UseRecordEventInfo. It then seeds the category counts once from the files already in the inbox.
 * getCount and getTotalCount read the stored numbers, getCategoryLabel picks a color per category,
 * and stopObserving removes the listener.
 */
package com.brivanix.kuaiya.web.ui.useRecord.counter;

import wslib.core.base.kit.module.event.type.userecord.UseRecordEventInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.web.ui.inbox.icon.InboxIcons;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import app.webshare.transfer.FileReceiver;
import shared.base.core.lib.logic.transfer.state.file.FileCategoryUtils;
import app.webshare.inbox.InboxManager;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import shared.base.core.lib.util.prefs.PrefsWriter;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileUseRecord {
    private static FileUseRecord instance;

    public static FileUseRecord getInstance() {
        if (instance == null) {
            synchronized (InboxIcons.class) {
                if (instance == null) {
                    instance = new FileUseRecord();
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
                    .getSharedPreferences("pref_name_receivefile", Context.MODE_PRIVATE);
            prefsRef = new WeakReference<>(prefs);
        }
        return prefsRef.get();
    }

    private boolean hasCalculated() {
        return getPrefs().getBoolean("pref_key_has_calculate_file_num", false);
    }

    /**
     * Set before the done check and never cleared, so the inbox seed is tried at most once per
     * process.
     */
    private boolean calculating;

    private EventListenerProxy eventListenerProxy;

    private void startObserving() {
        eventListenerProxy = new EventListenerProxy();
        eventListenerProxy.register(FileReceiver.getInstance(), new FileReceiver.OnFileReceivedListener() {
            @Override
            public void onFileReceived(File file) {
                // The category comes from FileCategoryUtils and is counted before the new-added
                // count changes.
                FileUseRecord.this.incrementTypeCount(FileCategoryUtils.getCategory(file));
                FileUseRecord.this.incrementNewAddedNum();
            }
        });
    }

    private void calculateCounts() {
        if (calculating) {
            return;
        }
        calculating = true;

        // A saved done flag means the inbox was counted in an earlier run, so the seed is skipped.
        if (hasCalculated()) {
            return;
        }

        // Writes all seven category counts in one editor and applies them together, replacing any
        // values saved before; each value is InboxManager's file count for the matching type.
        PrefsWriter.apply(getPrefs().edit()
                .putInt("pref_key_num_image", InboxManager.getInstance().countFiles(1))
                .putInt("pref_key_num_audio", InboxManager.getInstance().countFiles(2))
                .putInt("pref_key_num_video", InboxManager.getInstance().countFiles(3))
                .putInt("pref_key_num_apk", InboxManager.getInstance().countFiles(6))
                .putInt("pref_key_num_document", InboxManager.getInstance().countFiles(4))
                .putInt("pref_key_num_zip", InboxManager.getInstance().countFiles(5))
                .putInt("pref_key_num_other", InboxManager.getInstance().countFiles(7)));


        // The done flag is written after the counts, so a run that stops between the two writes
        // counts again next time.
        markCalculated();

    }

    private void incrementTypeCount(int type) {
        String prefKey = getPrefKey(type);
        int count = getPrefs().getInt(prefKey, 0);
        // A missing key reads 0, so the first file of a type stores 1.
        PrefsWriter.put(getPrefs(), prefKey, ++count);
    }

    private void markCalculated() {
        PrefsWriter.put(getPrefs(), "pref_key_has_calculate_file_num", true);
    }

    /**
     * Uses the same type numbers as getPrefKey, one color resource per category.
     */
    public int getCategoryLabel(int type) {
        int strId = 0;
        switch (type) {
            case 1:
                strId = 2131034407;
                break;
            case 2:
                strId = 2131034401;
                break;
            case 3:
                strId = 2131034416;
                break;
            case 6:
                strId = 2131034399;
                break;
            case 4:
                strId = 2131034405;
                break;
            case 5:
                strId = 2131034417;
                break;
            case 7:
                strId = 2131034415;
                break;
        }
        return ResourceUtil.getColor(strId);
    }

    /**
     * Maps a category type to its counter key; calculateCounts writes the same keys, so seeded and
     * live counts add up in one place.
     */
    private String getPrefKey(int type) {
        String prefKey = "";
        switch (type) {
            case 1:
                prefKey = "pref_key_num_image";
                break;
            case 2:
                prefKey = "pref_key_num_audio";
                break;
            case 3:
                prefKey = "pref_key_num_video";
                break;
            case 6:
                prefKey = "pref_key_num_apk";
                break;
            case 4:
                prefKey = "pref_key_num_document";
                break;
            case 5:
                prefKey = "pref_key_num_zip";
                break;
            case 7:
                prefKey = "pref_key_num_other";
                break;
        }
        return prefKey;
    }

    /**
     * Adds all seven categories; for 3 images, 1 video and 2 apks it returns 6.
     */
    public int getTotalCount() {
        return getCount(1) +
                getCount(2) +
                getCount(3) +
                getCount(6) +
                getCount(4) +
                getCount(5) +
                getCount(7);
    }

    public void loadCounts() {
        calculateCounts();
    }

    public void startObservingAndLoadCounts() {
        startObserving();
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

    public int getCount(int type) {
        String prefKey = getPrefKey(type);
        return getPrefs().getInt(prefKey, 0);
    }

    public int getNewAddedNum() {
        return getPrefs().getInt("pref_key_inbox_new_added_num", 0);
    }

    /**
     * Resets only the badge count, which UseRecordManager.clearNewAddedCounts does; category
     * totals are kept.
     */
    public void clearNewAddedNum() {
        PrefsWriter.put(getPrefs(), "pref_key_inbox_new_added_num", 0);
    }

    private void incrementNewAddedNum() {
        int count = getNewAddedNum() + 1;
        // Adds one per received file, however many categories change.
        PrefsWriter.put(getPrefs(), "pref_key_inbox_new_added_num", count);
        UseRecordEventInfo.getInstance().notifyChanged(false);
    }
}
