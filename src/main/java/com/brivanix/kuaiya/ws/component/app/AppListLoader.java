package com.brivanix.kuaiya.ws.component.app;

import com.brivanix.kuaiya.web.manager.app.DmAppManager;
import com.brivanix.kuaiya.ws.base.app.AppInfo;

import java.util.ArrayList;

/**
 * Lists the installed apps as AppItems: user apps (with updated system apps) or system apps, as
 * DmAppManager picks them.
 */
public class AppListLoader {

    private static final AppListLoader INSTANCE = new AppListLoader();

    public static AppListLoader getInstance() {
        return INSTANCE;
    }

    public ArrayList<AppItem> loadApps(boolean isUserApp, boolean isSort) {
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        for (AppInfo appInfo : DmAppManager.INSTANCE.getInstalledApps(isUserApp, isSort)) {
            items.add(AppItem.create(appInfo));
        }
        return items;
    }
}
