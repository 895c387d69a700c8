/*
 * Lists the files directly inside the sina/weibo/weibo folder of external storage, newest first.
 * getInstance creates the single instance lazily and recomputes that path on every call.
 */
package app.media.scan;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class WeiboMedia {

    private static WeiboMedia instance;
    private String dirPath = "";

    private WeiboMedia() {

    }

    public static WeiboMedia getInstance() {
        if (null == instance) {
            synchronized (WeiboMedia.class) {
                if (instance == null) {
                    instance = new WeiboMedia();
                }
            }
        }

        instance.refreshPaths();
        return instance;
    }

    public ArrayList<File> getFiles() {

        // A missing folder gives an empty list, not null.
        return new ArrayList<>(FileScanner.listFiles(dirPath));

    }

    public void refreshPaths() {


        final String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String weiboPath = storagePath + File.separator + "sina/weibo/weibo";

        dirPath = weiboPath;
    }
}
