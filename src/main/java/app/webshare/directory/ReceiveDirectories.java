package app.webshare.directory;

import app.feature.storage.StoragePathManager;

import java.io.File;

/**
 * Where files received from the browser are kept, one folder per kind inside the app folder. Each
 * folder is created when it is asked for.
 */
public final class ReceiveDirectories {
    private static final String IMAGE_FOLDER = "Image";
    private static final String AUDIO_FOLDER = "Audio";
    private static final String VIDEO_FOLDER = "Video";
    private static final String APK_FOLDER = "App";
    private static final String DOCUMENT_FOLDER = "Document";
    private static final String ZIP_FOLDER = "Zip";
    private static final String OTHER_FOLDER = "Other";

    private static final ReceiveDirectories INSTANCE = new ReceiveDirectories();

    private ReceiveDirectories() {
    }

    public static ReceiveDirectories getInstance() {
        return INSTANCE;
    }

    public String getImageDir() {
        return folder(IMAGE_FOLDER);
    }

    public String getAudioDir() {
        return folder(AUDIO_FOLDER);
    }

    public String getVideoDir() {
        return folder(VIDEO_FOLDER);
    }

    public String getApkDir() {
        return folder(APK_FOLDER);
    }

    public String getDocumentDir() {
        return folder(DOCUMENT_FOLDER);
    }

    public String getZipDir() {
        return folder(ZIP_FOLDER);
    }

    public String getOtherDir() {
        return folder(OTHER_FOLDER);
    }

    private static String folder(String name) {
        File dir = new File(StoragePathManager.getInstance().getRootPath(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
