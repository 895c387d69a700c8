package lib.ws.common.base.component.file;

import com.brivanix.kuaiya.web.manager.app.DmAppManager;

/**
 * Counts shown on the send grid for the kinds that are not read off the storage: the installed
 * apps.
 */
public class FileCounter {

    /**
     * With onlyUser true, the apps the user installed (updated system apps count as such); with
     * false, the untouched system apps that can be launched.
     */
    public static int count(boolean onlyUser) {
        return DmAppManager.INSTANCE.getInstalledApps(onlyUser, false).size();
    }
}
