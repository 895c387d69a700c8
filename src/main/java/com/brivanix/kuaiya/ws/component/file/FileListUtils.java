package com.brivanix.kuaiya.ws.component.file;

import com.brivanix.kuaiya.ws.base.app.DmApk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lists of files.
 */
public final class FileListUtils {

    private FileListUtils() {
    }

    /**
     * A new list holding each file as an APK (with its install state and version read), for
     * sorting and showing by state; the given list is left as it is.
     */
    public static ArrayList<DmApk> toDmApkList(List<File> files) {
        ArrayList<DmApk> apks = new ArrayList<>(files.size());
        for (File file : files) {
            apks.add(file instanceof DmApk ? (DmApk) file : DmApk.fromFile(file));
        }
        return apks;
    }
}
