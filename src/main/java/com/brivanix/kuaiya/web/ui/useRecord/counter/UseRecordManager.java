/*
 * Coordinates five use records: link, file, SendRecordManager, message and camera. startObserving
 * registers all their listeners once and counts the current link. loadCounts seeds the stored
 * counts once without listening. getTotalCount sums the new-added counts, and clearNewAddedCounts
 * zeroes them and notifies with true.
 */
package com.brivanix.kuaiya.web.ui.useRecord.counter;

import wslib.core.base.kit.module.event.type.userecord.UseRecordEventInfo;

public class UseRecordManager {
    private static UseRecordManager instance;

    public static UseRecordManager getInstance() {
        if (instance == null) {
            synchronized (UseRecordManager.class) {
                if (instance == null) {
                    instance = new UseRecordManager();
                }
            }
        }
        return instance;
    }

    public void clearNewAddedCounts() {
        LinkUseRecord.getInstance().clearNewAddedNum();
        FileUseRecord.getInstance().clearNewAddedNum();
        SendRecordManager.getInstance().clearNewAddedNum();
        MessageUseRecord.getInstance().clearNewAddedNum();
        CameraUseRecord.getInstance().clearNewAddedNum();
        // Cleared because the user opened the records.
        UseRecordEventInfo.getInstance().notifyChanged(true);
    }

    /**
     * Sums the new-added counts, not the category totals; with 2 new links, 3 new files and the
     * rest at 0 it returns 5.
     */
    public int getTotalCount() {
        return LinkUseRecord.getInstance().getNewAddedNum() +
                FileUseRecord.getInstance().getNewAddedNum() +
                SendRecordManager.getInstance().getNewAddedNum() +
                MessageUseRecord.getInstance().getNewAddedNum() +
                CameraUseRecord.getInstance().getNewAddedNum();

    }

    private boolean initialized;
    /**
     * Also set by startObserving, so isLoaded is true once observing starts and a later loadCounts
     * does nothing.
     */
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void loadCounts() {
        // Only the first call seeds. LinkUseRecord has no seed, so it is not called here.
        if (loaded) {
            return;
        }

        loaded = true;

        FileUseRecord.getInstance().loadCounts();
        SendRecordManager.getInstance().loadCounts();
        MessageUseRecord.getInstance().loadCounts();
        CameraUseRecord.getInstance().ensureCounts();
    }

    public void startObserving() {
        if (initialized) {
            return;
        }

        initialized = true;
        loaded = true;

        LinkUseRecord.getInstance().startObserving();
        FileUseRecord.getInstance().startObservingAndLoadCounts();
        SendRecordManager.getInstance().startObserving();
        MessageUseRecord.getInstance().startObserving();
        CameraUseRecord.getInstance().startTracking();

        // Counts one link in the current mode at start, in addition to those the link listener
        // reports later.
        LinkUseRecord.getInstance().recordNewLink();
    }

    public void stopObserving() {
        LinkUseRecord.getInstance().stopObserving();
        FileUseRecord.getInstance().stopObserving();
        MessageUseRecord.getInstance().stopObserving();
        CameraUseRecord.getInstance().stopTracking();
    }
}
