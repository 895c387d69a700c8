package common.lib.core.base.manager.file.app;

/**
 * Files received in WhatsApp: its media folder (images, videos, audio, documents), in the old and the Android 11 location.
 */
public final class WhatsAppFileManager extends AppFolderFileManager {

    private static final WhatsAppFileManager INSTANCE = new WhatsAppFileManager();

    private WhatsAppFileManager() {
    }

    public static WhatsAppFileManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String[] getFolders() {
        return new String[]{"WhatsApp/Media", "Android/media/com.whatsapp/WhatsApp/Media"};
    }
}
