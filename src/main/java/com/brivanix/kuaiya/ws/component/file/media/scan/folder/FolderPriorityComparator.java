/*
 * Orders folders by a fixed priority rank and breaks ties with FileRecencyComparator. The rank
 * comes from the folder's absolute path: camera folders first, screenshot folders next, then the
 * primary storage root, then a list of known app folders built under the external storage root,
 * and every other folder last at rank 15. The fixed paths are rebuilt on each rank lookup, and
 * some of those lookups also probe the file system for a base folder.
 */
package com.brivanix.kuaiya.ws.component.file.media.scan.folder;

import android.os.Environment;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.component.file.media.MediaDirectories;

import app.feature.storage.StoragePathManager;

import java.io.File;
import java.util.Comparator;

class FolderPriorityComparator implements Comparator<File> {//关于文件排序

    /**
     * The external storage root is read once at construction, and every fixed path is this prefix
     * plus a suffix.
     */
    private final String storageRoot;

    private String facebookPicturesPath() {
        return storageRoot + "/Pictures/Facebook";
    }

    private String facebookCameraPath() {
        return storageRoot + "/DCIM/Facebook";
    }

    private String qqImagesPath() {
        String basePath = tencentRoot();
        // With no base folder found, this returns a single space, which no absolute path equals,
        // so the rank cannot match.
        return !TextUtils.isEmpty(basePath) ? basePath + "/QQ_Images" : " ";
    }

    private String qqFilePath() {
        String basePath = tencentRoot();
        return !TextUtils.isEmpty(basePath) ? basePath + "/QQfile_recv" : " ";
    }

    private String weiboPath() {
        return storageRoot + "/sina/weibo/weibo";
    }

    private String weiboIntlPath() {
        return storageRoot + "/WeiboInternational/weiboIntl_image";
    }

    /**
     * Checks the capitalized folder first and the lower-case one second, and returns an empty
     * string when neither exists. Each call makes up to two existence checks.
     */
    private String tencentRoot() {
        String f1 = storageRoot + File.separator + "Tencent";
        String f2 = storageRoot + File.separator + "tencent";
        if (!new File(f1).exists()) {
            if (new File(f2).exists()) {
                f1 = f2;
            } else {
                f1 = "";
            }
        }
        return f1;
    }

    private String twitterPath() {
        return storageRoot + "/Pictures/Twitter";
    }

    private String ucDownloadsPath() {
        return storageRoot + "/UCDownloads";
    }

    private String weixinPath() {
        String basePath = tencentRoot();
        return !TextUtils.isEmpty(basePath) ? basePath + "/MicroMsg/WeiXin" : " ";
    }

    private String whatsappImagesPath() {
        return storageRoot + "/WhatsApp/Media/WhatsApp Images";
    }

    private String whatsappProfilePath() {
        return storageRoot + "/WhatsApp/Media/WhatsApp Profile Photos";
    }

    private String whatsappSentPath() {
        return storageRoot + "/WhatsApp/Media/WhatsApp Images/Sent";
    }

    FolderPriorityComparator() {
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public int compare(File folderLhs, File folderRhs) {//比较
        int diff = folderRank(folderLhs) - folderRank(folderRhs);//比较两个文件夹的优先级名次
        // For example, a camera folder (rank 0) against an unlisted folder (rank 15) gives a diff
        // of -15, so the camera folder sorts first.
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        } else {
            // A new FileRecencyComparator is made for every tie. Equal ranks fall back to its
            // camera, screenshot, recency and name ordering.
            return new FileRecencyComparator().compare(folderLhs, folderRhs);
        }
    }

    private static boolean isPrimaryFolder(String folder) {
        // Matches only the exact root path string from StoragePathManager, so an empty folder
        // string never matches.
        return !TextUtils.isEmpty(folder) && folder.equals(StoragePathManager.getInstance().getRootPath());
    }

    /**
     * The checks run top to bottom and the first match wins, so a path that matches several
     * entries gets the lowest rank among them.
     */
    private int folderRank(File file) {
        String folder = file.getAbsolutePath();
        if (MediaDirectories.isCameraDir(folder)) {
            return 0;
        } else if (MediaDirectories.isScreenshotDir(folder)) {
            return 1;
        } else if (isPrimaryFolder(folder)) {
            return 2;
        } else if (qqImagesPath().equals(folder)) {
            return 3;
        } else if (qqFilePath().equals(folder)) {
            return 4;
        } else if (weixinPath().equals(folder)) {
            return 5;
        } else if (weiboPath().equals(folder)) {
            return 6;
        } else if (weiboIntlPath().equals(folder)) {
            return 7;
        } else if (facebookPicturesPath().equals(folder) || facebookCameraPath().equals(folder)) {
            return 8;
        } else if (editedFacebookPath().equals(folder)) {
            return 9;
        } else if (twitterPath().equals(folder)) {
            return 10;
        } else if (whatsappImagesPath().equals(folder)) {
            return 11;
        } else if (whatsappSentPath().equals(folder)) {
            return 12;
        } else if (whatsappProfilePath().equals(folder)) {
            return 13;
        } else if (ucDownloadsPath().equals(folder)) {
            return 14;
        } else {
            return 15;
        }
    }

    private String editedFacebookPath() {
        return storageRoot + "/Pictures/Facebook_edited";
    }
}
