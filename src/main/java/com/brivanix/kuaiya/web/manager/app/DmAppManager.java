/*
 * Lists installed packages as AppInfo objects, filtered into user apps or launchable stock system
 * apps, optionally sorted with a Chinese-locale Collator. It also ties an app-change handler to
 * EventDispatcher. register and unregister share the listener field, so unregister removes only
 * the handler from the latest register call.
 */
package com.brivanix.kuaiya.web.manager.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.library.app.AppContext;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public enum DmAppManager {
    INSTANCE;

    private DmAppManager() {
    }

    private AppChangeListener listener;

    public final void register() {
        listener = new AppChangeHandler(this);
        EventDispatcher.getInstance().register(listener);
    }

    public final void unregister() {
        EventDispatcher.getInstance().unregister(listener);
        listener = null;
    }

    /**
     * With onlyUser true, every app that is not a stock system app is kept. With false, only
     * system apps that have no update installed and have a launch intent are kept, so the false
     * result is not a superset of the true one. Any exception discards partial results and returns
     * an empty list, never null.
     */
    public final ArrayList<AppInfo> getInstalledApps(boolean onlyUser, boolean isSort) {
        ArrayList<AppInfo> list = null;
        try {
            PackageInfo packageInfo;
            ApplicationInfo applicationInfo;
            list = new ArrayList<>();
            PackageManager packageManager = AppContext.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            Iterator<PackageInfo> iterator = packageInfoList.iterator();
            while (iterator.hasNext()) {
                packageInfo = iterator.next();
                applicationInfo = packageInfo.applicationInfo;
                if (onlyUser) {
                    // updated system apps count as user apps
                    boolean isSystem = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
                    if (!isSystem) {
                        AppInfo app = AppInfo.fromPackageInfo(packageInfo);
                        list.add(app);
                    }
                } else if (!onlyUser && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && AppContext.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null) {
                    AppInfo app = AppInfo.fromPackageInfo(packageInfo);
                    list.add(app);
                }
            }
            if (isSort) {
                // The Chinese-locale Collator is passed to AppNameComparator, so sorting follows
                // that locale's collation rules rather than raw character codes.
                Collator collator = Collator.getInstance(Locale.CHINA);
                Collections.sort(list, new AppNameComparator(this, collator));
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

}
