package com.brivanix.kuaiya.web.server.file.storage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

import app.file.util.FileUtils;

/**
 * File name filters by the file type codes of FileUtils.getFileCategory (1 image, 2 audio,
 * 3 video, 4 apk, 5 archive, 6 document; 7 folders, 0 every file and folder), and the files and folders the
 * file service leaves out.
 */
public final class FileFilters {

    private FileFilters() {
    }

    /** Accepts the non-hidden entries of the given type. */
    public static FilenameFilter getFilter(final int fileType) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith(".")) {
                    return false;
                }
                File file = new File(dir, name);
                if (fileType == 7) {
                    return file.isDirectory();
                }
                // Type 0 lists a folder as it is (files and folders), for the folder browsers.
                if (fileType == 0) {
                    return true;
                }
                if (file.isDirectory()) {
                    return false;
                }
                return FileUtils.getFileCategory(name) == fileType;
            }
        };
    }

    public static boolean isImage(String fileName) {
        return FileUtils.getFileCategory(fileName) == 1;
    }

    public static boolean isAudio(String fileName) {
        return FileUtils.getFileCategory(fileName) == 2;
    }

    public static boolean isVideo(String fileName) {
        return FileUtils.getFileCategory(fileName) == 3;
    }

    public static boolean isApk(String fileName) {
        return FileUtils.getFileCategory(fileName) == 4;
    }

    /** Hidden files and the temporary files of unfinished writes. */
    public static boolean isIgnoredFile(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        return name.startsWith(".") || name.endsWith(".tmp");
    }

    /** Hidden folders, the lost-and-found folder and the apps' private data and obb folders. */
    public static boolean isIgnoredDirectory(File dir) {
        String name = dir.getName();
        if (name.startsWith(".") || name.equals("LOST.DIR")) {
            return true;
        }
        String path = dir.getAbsolutePath().toLowerCase(Locale.US);
        return path.contains("/android/data") || path.contains("/android/obb");
    }
}
