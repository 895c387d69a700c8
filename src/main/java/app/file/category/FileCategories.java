package app.file.category;

import com.brivanix.kuaiya.ws.base.app.DmApk;

import app.file.scan.MediaQuery;

import java.io.File;
import java.util.ArrayList;

public class FileCategories {

    /**
     * 获取 apk 文件
     *
     * 依赖系统媒体库数据
     *
     * @return apk 文件列表
     */
    public static ArrayList<File> listApks() {
        // Type 4 maps to the "%.apk" pattern in MediaQuery. Only index rows whose file still
        // exists as a regular file are returned.
        return MediaQuery.listMediaByType(4);
    }

    /**
     * 统计 apk 文件
     */
    public static int countApks() {
        return MediaQuery.countMediaByType(4);
    }

    /**
     * 获取一段时间内的最近的文件
     *
     * 依赖系统媒体库数据
     *
     * @param days 过去天数
     */
    public static ArrayList<File> listRecentFiles(int days) {
        return MediaQuery.listRecentByType(days);
    }

    /**
     * 获取已安装的apk
     */
    public static ArrayList<File> listInstalledApks() {
        ArrayList<File> apks = listApks();
        ArrayList<File> installedApk = new ArrayList<>();
        for (File file : apks) {
            DmApk dmApk = DmApk.fromPath(file.getAbsolutePath());
            // States 0, 1 and 4 count as installed. Each apk is parsed through DmApk.fromPath, so
            // the cost grows with the number of apks found.
            if (dmApk.mApkState == 0 || dmApk.mApkState == 1 || dmApk.mApkState == 4) {
                installedApk.add(file);
            }
        }
        return installedApk;
    }

    /**
     * 获取压缩包文件
     *
     * 限定包括：zip、jar、rar、tar、gz、cab、esi、7z、iso
     *
     * @return 压缩包文件
     */
    public static ArrayList<File> listArchives() {
        return MediaQuery.listMediaByType(5);
    }

    /**
     * 统计压缩包文件
     */
    public static int countArchives() {
        return MediaQuery.countMediaByType(5);
    }

    /**
     * 转换类型
     *
     * @param files 文件列表
     * @return DmApk 列表
     */
    public static ArrayList<DmApk> toApks(ArrayList<File> files) {
        // Null or empty input returns a new empty list, never null.
        if (files == null || files.size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<DmApk> dmApks = new ArrayList<>(files.size());
        for (File file : files) {
            DmApk apk = DmApk.fromFile(file);
            // Files DmApk.fromFile returns null for are dropped, so the result can be shorter than
            // the input.
            if (apk != null) {
                dmApks.add(apk);
            }
        }
        return dmApks;
    }

    /**
     * 统计文档文件
     */
    public static int countDocuments() {
        // -1 is none of the single-format types 0-5, so every document extension is counted.
        return MediaQuery.countByType(-1);
    }

    public static int countFilesByType(int type) {
        return MediaQuery.countByType(type);
    }

    /**
     * 列出大文件
     *
     * 指不小于 50 MB 的文件
     *
     * @return 文件列表
     */
    public static ArrayList<File> listLargeFiles() {
        // 50 * 1024 * 1024 = 52,428,800 bytes, which fits in an int.
        return MediaQuery.listLargeFiles(50 * 1024 * 1024);
    }

    /**
     * 列出指定大小以上的文件
     *
     * @param size 大小 单位 byte
     * @return 文件列表
     */
    public static ArrayList<File> listLargeFilesOfSize(int size) {
        // The comparison is inclusive: a file of exactly size bytes is listed.
        return MediaQuery.listLargeFiles(size);
    }

    public static ArrayList<File> listFilesByType(int type) {
        return MediaQuery.listFilesByType(type);
    }
}
