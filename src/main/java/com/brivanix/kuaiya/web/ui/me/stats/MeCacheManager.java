package com.brivanix.kuaiya.web.ui.me.stats;

import wslib.core.base.kit.module.event.type.userecord.UseRecordEventInfo;

/**
 * Hooks of the "me" statistics screen. The counts themselves live in the use records
 * (ui.useRecord.counter); this only tells their listeners when the screen is left.
 */
public class MeCacheManager {
    private static MeCacheManager instance;

    public static MeCacheManager getInstance() {
        if (instance == null) {
            synchronized (MeCacheManager.class) {
                if (instance == null) {
                    instance = new MeCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called after the new-added counts were cleared on leaving. That clear is reported as a click,
     * which the mine screen's badge ignores, so a plain change is reported for it to recount.
     */
    public void onLeaveMe() {
        UseRecordEventInfo.getInstance().notifyChanged(false);
    }
}
