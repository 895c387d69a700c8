package common.lib.core.base.manager.file.app;

/**
 * Pictures and videos saved by Facebook.
 */
public final class FacebookFileManager extends AppFolderFileManager {

    private static final FacebookFileManager INSTANCE = new FacebookFileManager();

    private FacebookFileManager() {
    }

    public static FacebookFileManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String[] getFolders() {
        return new String[]{"Pictures/Facebook", "DCIM/Facebook", "Movies/Facebook"};
    }
}
