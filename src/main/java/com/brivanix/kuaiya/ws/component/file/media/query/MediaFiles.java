/*
 * Lists video files and their folders on the device. queryVideos asks the MediaStore video table
 * for file paths in a chosen order and keeps those still on disk, and getSortedVideos groups them
 * into sorted parent directories. getVideoFolders instead takes files from MediaQuery;
 * countVideoFiles, listVideoFolderFiles and getVideoFiles reduce those to parent directories and
 * read them directly.
 */
package com.brivanix.kuaiya.ws.component.file.media.query;

import android.database.Cursor;
import android.provider.MediaStore;

import app.file.scan.MediaQuery;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.server.file.storage.FileFilters;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MediaFiles {
    private static ArrayList<File> getVideoFolders() {
        return MediaQuery.listMediaByType(3);
    }

    /**
     * Passing -1 to queryVideos leaves the query unsorted. Type 1 orders directories with
     * FileModifiedComparator, and any other type goes to FileUtils as given.
     */
    public static ArrayList<File> getSortedVideos(int type) {
        ArrayList<File> files = queryVideos(-1);
        if (type == 1) {
            return FileUtils.getSortedParentDirs(files, new FileModifiedComparator());
        }
        return FileUtils.getSortedParentDirs(files, type);
    }

    public static ArrayList<File> queryVideos(int sort) {
        return queryVideoFiles(getSortOrder(sort));
    }

    /**
     * Only the DATA path column is read, and rows whose file no longer exists are skipped. Any
     * failure is printed and the files gathered so far are returned; the finally block closes the
     * cursor whether or not the query succeeds.
     */
    private static ArrayList<File> queryVideoFiles(String sortOrder) {
        Cursor cursor = null;
        ArrayList<File> list = new ArrayList<File>();
        try {
            cursor = AppContext.getContext().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, null, null, sortOrder);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(columnIndex);
                    File file = new File(path);
                    if (file.exists()) {
                        list.add(file);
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
        return list;
    }

    /**
     * Any code other than 0, 1 or 2, such as the -1 from getSortedVideos, yields null, which
     * leaves the order to the content provider.
     */
    private static String getSortOrder(int sort) {
        switch (sort) {
            case 0:
                return MediaStore.Video.Media.TITLE + " ASC";
            case 1:
                return MediaStore.Video.Media.DATE_MODIFIED + " DESC";
            case 2:
                return MediaStore.Video.Media.SIZE + " DESC";
        }
        return null;
    }


    /**
     * A null or non-directory entry is skipped, and a directory whose listing throws is printed
     * and left out, so the count covers the remaining directories.
     */
    public static int countVideoFiles() {
        int count = 0;
        for (File dir : FileUtils.getParentDirs(getVideoFolders())) {
            if (dir == null || !dir.isDirectory()) {
                continue;
            }
            try {
                String[] subs = dir.list(FileFilters.getFilter(3));
                if (subs != null) {
                    count += subs.length;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public static ArrayList<File> listVideoFolderFiles() {
        ArrayList<File> dirs = FileUtils.getParentDirs(getVideoFolders());
        ArrayList<File> files = new ArrayList<File>();
        for (File dir : dirs) {
            File[] subs = FileUtils.listFilteredFiles(dir, 3);
            if (subs != null && subs.length > 0) {
                Collections.addAll(files, subs);
            }
        }
        return files;
    }

    public static ArrayList<File> listFilesSorted(String dir, int sort) {
        return FileUtils.listFilesSorted(dir, 3, sort);
    }

    /**
     * Splits on sort the same way as getSortedVideos, but starts from MediaQuery results rather
     * than the MediaStore query.
     */
    public static ArrayList<File> getVideoFiles(int sort) {
        if (sort == 1) {
            return FileUtils.getSortedParentDirs(getVideoFolders(), new FileModifiedComparator());
        }
        return FileUtils.getSortedParentDirs(getVideoFolders(), sort);
    }

}
