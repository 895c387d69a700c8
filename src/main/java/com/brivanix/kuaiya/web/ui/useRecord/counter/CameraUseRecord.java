/*
 * Keeps three remote-camera counts in a private preferences file: photos taken, camera opens and
 * GIFs made. startTracking registers listeners that add one per taken photo, per open and per GIF
 * notice. It then seeds the counters once from the existing photo and GIF counts. Each change to
 * any of the three also adds one to a new-added count and notifies UseRecordEventInfo;
 * UseRecordManager reads and clears that count. stopTracking removes the listeners.
 */
package com.brivanix.kuaiya.web.ui.useRecord.counter;

import wslib.core.base.kit.module.event.type.userecord.UseRecordEventInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.web.ui.camera.CameraActivity;
import com.brivanix.kuaiya.web.ui.gif.GifActivity;

import app.observer.ListenerRegistry;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import shared.base.core.lib.logic.transfer.event.remote.RemoteCameraEvents;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import shared.base.core.lib.util.prefs.PrefsWriter;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

import java.lang.ref.WeakReference;

public class CameraUseRecord {

    private static CameraUseRecord instance;

    public static CameraUseRecord getInstance() {
        if (instance == null) {
            synchronized (CameraUseRecord.class) {
                if (instance == null) {
                    instance = new CameraUseRecord();
                }
            }
        }
        return instance;
    }

    /**
     * Held weakly and reopened whenever it was cleared, so all access goes through getPrefs.
     */
    private WeakReference<SharedPreferences> prefsRef;

    private SharedPreferences getPrefs() {
        if (prefsRef == null || (prefsRef.get() == null)) {
            SharedPreferences prefs = AppContextHolder.getContext()
                    .getSharedPreferences("pref_name_remote_camera", Context.MODE_PRIVATE);
            prefsRef = new WeakReference<>(prefs);
        }
        return prefsRef.get();
    }

    private boolean hasCalculated() {
        return getPrefs().getBoolean("pref_key_has_calculate_num", false);
    }

    /**
     * Set before the done check and never cleared, so the seed is tried at most once per process;
     * the saved flag keeps it from running again in later runs.
     */
    private boolean calculating;

    private void calculateCounts() {
        if (calculating) {
            return;
        }

        calculating = true;

        if (hasCalculated()) {
            return;
        }

        int takenCount = CameraActivity.getRemotePhotoCount();
        int gifCount = GifActivity.getGifCount();
        // Existing photos count as a single open, however many there are.
        if (takenCount > 0) {
            incrementOpenNum();
        }
        // Both adds run even when the counts are zero, and each adds one to new-added. For 5
        // photos and 2 GIFs the seed adds taken 5, opens 1, GIFs 2 and new-added 3; with none it
        // still adds new-added 2.
        addTakenCount(takenCount);
        addCreateGifCount(gifCount);

        markCalculated();
    }

    private EventListenerProxy eventListenerProxy;

    private void startListening() {
        eventListenerProxy = new EventListenerProxy();
        eventListenerProxy.register(RemoteCameraEvents.getInstance(), new RemoteCameraEvents.Listener() {
            @Override
            public void onTaken(int code, String clientIP) {
                // Each event counts one photo; the code and address are not used.
                CameraUseRecord.this.addTakenCount(1);
            }

            @Override
            public void onOpened(boolean connected) {
                CameraUseRecord.this.incrementOpenNum();
            }
        });

        eventListenerProxy.register(ListenerRegistry.getInstance(), new ListenerRegistry.Listener() {
            @Override
            public void onNotify() {
                // Any notice from this registry counts as one GIF made.
                CameraUseRecord.this.addCreateGifCount(1);
            }
        });
    }

    private void markCalculated() {
        PrefsWriter.put(getPrefs(), "pref_key_has_calculate_num", true);
    }

    public int getCreateGifNum() {
        return getPrefs().getInt("pref_key_create_gif_num", 0);
    }

    /**
     * Returns a color from resources, not text.
     */
    public int getCreateGifLabel() {
        return ResourceUtil.getColor(2131034402);
    }

    public int getOpenNum() {
        return getPrefs().getInt("pref_key_open_num", 0);
    }

    public int getOpenLabel() {
        return ResourceUtil.getColor(2131034403);
    }

    public int getTakenNum() {
        return getPrefs().getInt("pref_key_taken_num", 0);
    }

    public int getTakenLabel() {
        return ResourceUtil.getColor(2131034404);
    }

    public void ensureCounts() {
        calculateCounts();
    }

    /**
     * Registers the listeners before the one-time seed.
     */
    public void startTracking() {
        startListening();
        ensureCounts();
    }

    public void stopTracking() {
        try {
            if (eventListenerProxy != null) {
                eventListenerProxy.unregisterAll();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void addTakenCount(int delta) {
        // Adds delta to the stored value, which reads as 0 when absent.
        int count = getTakenNum() + delta;
        PrefsWriter.put(getPrefs(), "pref_key_taken_num", count);

        incrementNewAddedNum();
    }

    private void addCreateGifCount(int delta) {
        int count = getCreateGifNum() + delta;
        PrefsWriter.put(getPrefs(), "pref_key_create_gif_num", count);

        incrementNewAddedNum();
    }

    private void incrementOpenNum() {
        int count = getOpenNum() + 1;
        PrefsWriter.put(getPrefs(), "pref_key_open_num", count);

        incrementNewAddedNum();
    }

    /**
     * Photos taken, opens and gifs made, summed.
     */
    public int getTotalCount() {
        return getTakenNum() + getOpenNum() + getCreateGifNum();
    }

    public int getNewAddedNum() {
        return getPrefs().getInt("pref_key_camera_new_added_num", 0);
    }

    private void incrementNewAddedNum() {
        int count = getNewAddedNum() + 1;
        PrefsWriter.put(getPrefs(), "pref_key_camera_new_added_num", count);
        // false reports a rise; UseRecordManager passes true after clearing.
        UseRecordEventInfo.getInstance().notifyChanged(false);
    }

    public void clearNewAddedNum() {
        PrefsWriter.put(getPrefs(), "pref_key_camera_new_added_num", 0);
    }
}
