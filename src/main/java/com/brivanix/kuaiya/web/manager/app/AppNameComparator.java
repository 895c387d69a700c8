package com.brivanix.kuaiya.web.manager.app;

import com.brivanix.kuaiya.ws.base.app.AppInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by name with the given collator.
 */
class AppNameComparator implements Comparator<AppInfo> {
    private final DmAppManager manager;
    private final Collator collator;

    AppNameComparator(DmAppManager manager, Collator collator) {
        this.manager = manager;
        this.collator = collator;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        return collator.compare(a.name, b.name);
    }
}
