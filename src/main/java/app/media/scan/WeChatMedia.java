/*
 * Gathers WeChat files from three places under a Tencent root: the WeiXin folder, a video folder
 * inside a 32-character-named subfolder of MicroMsg, and the Download folder. refreshPaths, run on
 * every getInstance call, works out these paths, and getFiles merges the plain files of the first
 * and last with only the video-named files of the video folder, newest first.
 */
package app.media.scan;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.TreeSet;

public class WeChatMedia {

    private static WeChatMedia instance;
    private String weixinPath = "", videoPath = "", downloadPath = "";
    private File msgDir = null;

    private WeChatMedia() {

    }

    public static WeChatMedia getInstance() {
        if (null == instance) {
            synchronized (WeChatMedia.class) {
                if (instance == null) {
                    instance = new WeChatMedia();
                }
            }
        }
        instance.refreshPaths();
        return instance;
    }

    public void refreshPaths() {

        final String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String weixin1 = storagePath + File.separator + "Tencent";
        final String weixin2 = storagePath + File.separator + "tencent";

        final File weixin1Dir = new File(weixin1);
        String weixinRoot = weixin1;
        // The lower-case "tencent" root is used whenever "Tencent" does not exist.
        if (!weixin1Dir.exists()) {
            weixinRoot = weixin2;
        }

        weixinPath = weixinRoot + "/MicroMsg/WeiXin";
        msgDir = new File(weixinRoot + "/MicroMsg");
        // the video folder sits in a subfolder whose name has 32 characters
        msgDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    String name = file.getName();
                    if (name.length() == 32) {
                        videoPath = file.getAbsolutePath() + "/video";
                    }
                }
                return false;
            }
        });

        downloadPath= weixinRoot + "/MicroMsg/Download";
    }

    public ArrayList<File> getFiles() {

        TreeSet<File> treeSet = FileScanner.listFiles(weixinPath);
        // This set is ordered by path; adding it into the listFiles set re-sorts these videos
        // newest first among the other files.
        final TreeSet<File> video = FileScanner.listMatchingFiles(videoPath);
        treeSet.addAll(new TreeSet(video));
        treeSet.addAll(FileScanner.listFiles(downloadPath));

        return new ArrayList<>(treeSet);
    }

}
