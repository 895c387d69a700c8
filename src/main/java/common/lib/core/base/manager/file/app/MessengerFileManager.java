package common.lib.core.base.manager.file.app;

/**
 * Pictures and videos saved by Messenger.
 */
public final class MessengerFileManager extends AppFolderFileManager {

    private static final MessengerFileManager INSTANCE = new MessengerFileManager();

    private MessengerFileManager() {
    }

    public static MessengerFileManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String[] getFolders() {
        return new String[]{"Pictures/Messenger", "Movies/Messenger"};
    }
}
