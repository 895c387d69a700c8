package common.library.core.base.data.app;

import com.brivanix.kuaiya.web.manager.app.DmAppManager;
import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.component.app.AppItem;

import java.util.ArrayList;

/**
 * The installed apps as rows of the app lists.
 */
public class AppListManager {

    private static final AppListManager INSTANCE = new AppListManager();

    private AppListManager() {
    }

    public static AppListManager getInstance() {
        return INSTANCE;
    }

    /**
     * Read again on every call. onlyUser and isSort are those of DmAppManager.getInstalledApps.
     */
    public ArrayList<AppItem> getAppList(boolean onlyUser, boolean isSort) {
        ArrayList<AppItem> list = new ArrayList<>();
        for (AppInfo appInfo : DmAppManager.INSTANCE.getInstalledApps(onlyUser, isSort)) {
            list.add(AppItem.create(appInfo));
        }
        return list;
    }
}
