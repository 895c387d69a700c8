/*
 * Gathers QQ's received images, short videos and received files from three folders under a Tencent
 * root on external storage into one newest-first list. getInstance creates the single instance
 * lazily and rebuilds the three paths on every call, after which getFiles merges
 * FileScanner.listFiles for each.
 */
package app.media.scan;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class QQMedia {

    private static QQMedia instance;

    private String imagesPath = "", videoPath = "", filePath = "";

    private QQMedia() {

    }

    public static QQMedia getInstance() {
        if (null == instance) {
            synchronized (QQMedia.class) {
                if (instance == null) {
                    instance = new QQMedia();
                }
            }
        }

        instance.refreshPaths();
        return instance;
    }

    public ArrayList<File> getFiles() {
        // The first set's newest-first comparator also orders the files added from the other two
        // folders.
        TreeSet<File> treeSet = FileScanner.listFiles(imagesPath);
        treeSet.addAll(FileScanner.listFiles(videoPath));
        treeSet.addAll(FileScanner.listFiles(filePath));
        return new ArrayList<>(treeSet);
    }

    public void refreshPaths() {


        final String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String qq1 = storagePath + File.separator + "Tencent";
        final String qq2 = storagePath + File.separator + "tencent";

        final File qq1Dir = new File(qq1);

        // fall back to the lower-case folder when "Tencent" is absent
        String qqRoot = qq1;
        if (!qq1Dir.exists()) {
            qqRoot = qq2;
        }

        // With root "<storage>/tencent", for example, images come from
        // "<storage>/tencent/QQ_Images"; only the top level of each folder is listed.
        imagesPath = qqRoot + "/QQ_Images";
        videoPath = qqRoot + "/MobileQQ/shortvideo";
        filePath = qqRoot + "/QQfile_recv";
    }
}
