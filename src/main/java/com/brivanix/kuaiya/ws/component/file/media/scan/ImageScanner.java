/*
 * Reads the Android MediaStore external image table and turns it into lists of image files, lists
 * of folders holding images, or a row count. For file lists, the content provider sorts the rows
 * through an SQL order clause. Folder lists are built from each image's parent directory, extended
 * with the receive image directory, and then sorted in memory by a comparator from
 * FolderComparatorFactory. Each query catches Exception and Error, logs them, closes the cursor in
 * finally, and returns whatever it gathered so far.
 */
package com.brivanix.kuaiya.ws.component.file.media.scan;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brivanix.kuaiya.ws.component.file.media.MediaDirectories;
import com.brivanix.kuaiya.ws.component.file.media.scan.folder.FolderComparatorFactory;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import app.file.util.FileUtils;
import app.file.scan.MediaQuery;
import app.feature.storage.StoragePathManager;
import app.webshare.directory.ReceiveDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageScanner {
    /**
     * Rows arrive in the provider's order for sortOrder. Paths whose file no longer exists are
     * dropped, so the list can be shorter than the row count.
     */
    private static ArrayList<File> queryImageFiles(String sortOrder) {
        ArrayList<File> imageFileArray = new ArrayList<File>();
        Cursor cursor = null;
        try {
            ContentResolver cr = AppContextHolder.getContext().getContentResolver();
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, sortOrder);
            if (cursor != null) {
                int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(pathColumn);
                    File file = new File(filePath);
                    if (file.exists()) {
                        imageFileArray.add(file);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return imageFileArray;
    }

    /**
     * Unlike getSortedFolders, this keeps camera folders. The list is sorted in place and then
     * returned.
     */
    public static ArrayList<File> getSortedImageFolders(int sortType) {
        ArrayList<File> imageFolders = getImageFolders();
        sortFiles(imageFolders, sortType);
        return imageFolders;
    }

    public static ArrayList<File> getSortedImageFiles(int sortType) {
        // Sorting happens inside the query. An unknown sortType gives a null order, which leaves
        // the provider's default order.
        return queryImageFiles(sortOrder(sortType));
    }

    private static ArrayList<File> queryImageFolders() {
        ArrayList<File> imageFolderArray = new ArrayList<File>();
        Cursor cursor = null;
        try {
            ContentResolver cr = AppContextHolder.getContext().getContentResolver();
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(pathColumn);
                    if (new File(filePath).exists()) {
                        // Each existing image contributes its parent directory once. The linear
                        // contains check relies on File.equals comparing paths.
                        File file = new File(filePath).getParentFile();
                        if (!imageFolderArray.contains(file)) {
                            imageFolderArray.add(file);
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageFolderArray;
    }

    public static int countImages() {
        int imageCount = 0;
        Cursor cursor = null;
        try {
            ContentResolver cr = AppContextHolder.getContext().getContentResolver();
            // Counts index rows without checking that the files exist, so the count can exceed the
            // size of the file list. Returns 0 when the query fails or gives no cursor.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, null, null, null);
            if (cursor != null) {
                imageCount = cursor.getCount();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageCount;
    }

    public static ArrayList<File> getDefaultFolders() {
        // Starts from the list that MediaQuery.listGifFiles returns and appends to that same list.
        ArrayList<File> defaultFolders = MediaQuery.listGifFiles();
        addPresetFolders(defaultFolders);
        return defaultFolders;
    }

    public static ArrayList<File> getImageFolders() {
        ArrayList<File> imageFolders = queryImageFolders();
        addMainFolder(imageFolders);
        return imageFolders;
    }

    private static void addPresetFolders(ArrayList<File> imageFolders) {
        // 加入下载目录下筛选出的文件夹
        File downloadFolder = StoragePathManager.getInstance().getDownloadFolder();
        // Adds the entries of the download folder that pass the FileUtils filter. A null or empty
        // result adds nothing, and entries already listed are skipped.
        File[] downloadSubfolders = FileUtils.listFilteredFiles(downloadFolder, 7);
        if (downloadSubfolders != null && downloadSubfolders.length > 0) {
            for (File file : downloadSubfolders) {
                if (!imageFolders.contains(file)) {
                    imageFolders.add(file);
                }
            }
        }
    }

    private static void addMainFolder(ArrayList<File> imageFolders) {
        String imageDirPath = ReceiveDirectories.getInstance().getImageDir();
        File imageDir = new File(imageDirPath);
        // The receive image directory is appended last, and only when it is not already listed and
        // FileUtils reports matching files in it.
        if (!imageFolders.contains(imageDir) && FileUtils.hasMatchingFiles(imageDirPath, 1)) {
            imageFolders.add(imageDir);
        }
    }


    private static ArrayList<File> getFilteredFolders() {
        ArrayList<File> imageFolders = getImageFolders();
        // 排除相机文件夹
        final String[] cameraPaths = MediaDirectories.cameraDirs;
        // The loop breaks at the first camera path found in the list, so at most one camera folder
        // is removed.
        for (String oneCameraPath : cameraPaths) {
            File rmFile = new File(oneCameraPath);
            if (imageFolders.contains(rmFile)) {
                imageFolders.remove(rmFile);
                break;
            }
        }
        return imageFolders;
    }

    public static ArrayList<File> getSortedFolders(int sortType) {
        ArrayList<File> imageFolders = getFilteredFolders();
        sortFiles(imageFolders, sortType);
        return imageFolders;
    }

    /**
     * Sorts in place. If the comparator throws, the error is logged and the list comes back in
     * whatever order the sort left it.
     */
    private static ArrayList<File> sortFiles(ArrayList<File> files, int sortType) {
        try {
            Comparator<File> comparator = FolderComparatorFactory.create(sortType);
            Collections.sort(files, comparator);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Builds the SQL ORDER BY clause: 0 sorts by title ascending, 1 by modification date newest
     * first, and 2 by size largest first.
     */
    private static String sortOrder(int sortType) {
        switch (sortType) {
            case 2:
                return MediaStore.Images.Media.SIZE + " DESC";
            case 1:
                return MediaStore.Images.Media.DATE_MODIFIED + " DESC";
            case 0:
                return MediaStore.Images.Media.TITLE + " ASC";
            default:
                return null;
        }
    }

}
