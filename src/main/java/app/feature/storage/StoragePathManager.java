package app.feature.storage;

import android.content.Context;
import android.os.Environment;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

import java.io.File;

/**
 * The app's folders on the shared storage: the app folder and, inside it, the folders for GIFs,
 * remote-camera photos and captured frames, unzipped archives, screen recordings, the APK copy that
 * is shared and the saved messages and notification choices.
 * Each folder is created when it is asked for.
 */
public final class StoragePathManager {
    private static final String GIF_FOLDER = "Gif";
    private static final String REMOTE_CAMERA_FOLDER = "Camera";
    private static final String UNZIP_FOLDER = "Unzip";
    private static final String SCREEN_RECORD_FOLDER = "ScreenRecord";
    private static final String APK_FOLDER = ".apk";
    private static final String CAPTURE_FOLDER = "Capture";
    private static final String MESSAGE_FOLDER = "Message";
    private static final String PUSH_NOTIFY_FOLDER = "PushNotify";

    private static final StoragePathManager INSTANCE = new StoragePathManager();

    private StoragePathManager() {
    }

    public static StoragePathManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app folder on the primary shared storage, named after the app.
     */
    public String getRootPath() {
        Context context = AppContextHolder.getContext();
        String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return folder(new File(Environment.getExternalStorageDirectory(), name));
    }

    public String getGifPath() {
        return subFolder(GIF_FOLDER);
    }

    /**
     * A new file in the GIF folder for the next GIF made, named by the current time.
     */
    public String getGifOutputPath() {
        return getGifPath() + File.separator + System.currentTimeMillis() + ".gif";
    }

    /**
     * Photos taken with the phone's camera from the browser.
     */
    public String getRemotePath() {
        return subFolder(REMOTE_CAMERA_FOLDER);
    }

    public String getUnzipPath() {
        return subFolder(UNZIP_FOLDER);
    }

    /**
     * Frames captured from the remote camera preview, from which GIFs are made.
     */
    public String getCapturePath() {
        return subFolder(CAPTURE_FOLDER);
    }

    /**
     * Data of the clipboard messages exchanged with the browser.
     */
    public String getMessagePath() {
        return subFolder(MESSAGE_FOLDER);
    }

    /**
     * Data of the notifications forwarded to the browser.
     */
    public String getPushNotifyPath() {
        return subFolder(PUSH_NOTIFY_FOLDER);
    }

    public String getScreenRecordPath() {
        return subFolder(SCREEN_RECORD_FOLDER);
    }

    /**
     * A new file for the next screen recording, named by the current time.
     */
    public String getScreenRecordVideoPath() {
        return getScreenRecordPath() + File.separator + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Where the app's own APK is copied before it is shared.
     */
    public String getShareApkPath() {
        Context context = AppContextHolder.getContext();
        return subFolder(APK_FOLDER) + File.separator + context.getPackageName() + ".apk";
    }

    /**
     * The system's Download folder.
     */
    public File getDownloadFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private String subFolder(String name) {
        return folder(new File(getRootPath(), name));
    }

    private static String folder(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
