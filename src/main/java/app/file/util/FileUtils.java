/*
 * Groups static helpers for local files: classifying names by suffix, formatting sizes and
 * modification dates, listing, counting, sizing, sorting, copying, deleting and renaming, and
 * turning Uris into paths. The name tests lowercase with the default locale and match fixed suffix
 * lists, and getFileCategory and getFileType turn a name into small integer codes. Listing and
 * counting helpers pass a fileType code to FileFilters.getFilter and a sortType code to
 * FileComparators.getComparator, and most of them build on listFilteredFiles. Deletion and
 * renaming first pass paths through DocumentFiles.getFile and, when journal is set, hand deleted
 * paths to MediaScanner. Many I/O helpers print and swallow exceptions and then return an empty,
 * zero, null or false result.
 */
package app.file.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.server.file.storage.FileFilters;
import app.base.common.lib.util.file.scan.MediaScanner;
import app.base.common.lib.util.file.sort.FileComparators;
import app.base.common.lib.util.io.stream.IoUtils;
import lib.base.core.common.kit.system.PackageHelper;
import lib.app.shared.core.base.storage.StoragePaths;

import com.brivanix.kuaiya.ws.base.documentfile.DocumentFiles;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * 文件相关
 */
public class FileUtils {
    /**
     * 当前年份
     */
    private static final String currentYear = String
            .valueOf(Calendar.getInstance().get(Calendar.YEAR));

    /**
     * Shared formatter in the default locale with pattern MMM dd, yyyy; its output ends in the
     * four-digit year field, which formatDate relies on when trimming.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

    /**
     * Maps a name or path to a category code by its lowercased suffix: 1 image, 2 audio, 3 video,
     * 4 apk, 5 archive, 6 text and office suffixes, and 0 for null, empty or unmatched input.
     * Branches are tried top to bottom and the first match wins, so only the final suffix counts:
     * "Notes.TXT.zip" lowercases to "notes.txt.zip" and returns 5. Matching is by suffix alone, so
     * a name like "abc.c" hits the ".c" test.
     */
    public static int getFileCategory(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        int result = 0;

        String file = path.toLowerCase(Locale.getDefault());
        if (file.endsWith(".png") || file.endsWith(".jpg") || file.endsWith(".bmp")
                || file.endsWith(".gif") || file.endsWith(".jpeg")) {
            result = 1;
        } else if (file.endsWith(".mp3") || file.endsWith(".mid") || file.endsWith(".midi")
                || file.endsWith(".rmi") || file.endsWith(".wav") || file.endsWith(".amr")
                || file.endsWith(".ogg") || file.endsWith(".x-ogg") || file.endsWith(".m4a")
                || file.endsWith(".aac") || file.endsWith(".wma") || file.endsWith(".qcp")
                || file.endsWith(".ra") || file.endsWith(".ram") || file.endsWith(".m3u")
                || file.endsWith(".aif") || file.endsWith(".aiff") || file.endsWith(".aifc")
                || file.endsWith(".flac") || file.endsWith(".ape")) {
            result = 2;
        } else if (file.endsWith(".asf") || file.endsWith(".wmv") || file.endsWith(".rm")
                || file.endsWith(".rmvb") || file.endsWith(".3gp") || file.endsWith(".3gpp")
                || file.endsWith(".mpg") || file.endsWith(".mpeg") || file.endsWith(".mkv")
                || file.endsWith(".avi") || file.endsWith(".mp4") || file.endsWith(".m4v")
                || file.endsWith(".flv") || file.endsWith(".mov")) {
            result = 3;
        } else if (file.endsWith(".apk")) {
            result = 4;
        } else if (file.endsWith(".zip") || file.endsWith(".jar") || file.endsWith(".rar")
                || file.endsWith(".tar") || file.endsWith(".gz") || file.endsWith(".cab")
                || file.endsWith(".esi") || file.endsWith(".7z") || file.endsWith(".iso")) {
            result = 5;
        } else if (file.endsWith(".pdf") || file.endsWith(".txt") || file.endsWith(".text")
                || file.endsWith(".log") || file.endsWith(".ini") || file.endsWith(".java")
                || file.endsWith(".c") || file.endsWith(".h") || file.endsWith(".conf")
                || file.endsWith(".bat") || file.endsWith(".ppt") || file.endsWith(".pps")
                || file.endsWith(".ppx") || file.endsWith(".pptx") || file.endsWith(".odp")
                || file.endsWith(".xls") || file.endsWith(".xlsx") || file.endsWith(".xla")
                || file.endsWith(".xlc") || file.endsWith(".xlm") || file.endsWith(".xlt")
                || file.endsWith(".xlsm") || file.endsWith(".xlsb") || file.endsWith(".chm")
                || file.endsWith(".doc") || file.endsWith(".docx") || file.endsWith(".html")
                || file.endsWith(".htm") || file.endsWith(".mht") || file.endsWith(".xml")) {
            result = 6;
        }
        return result;
    }

    /**
     * 组装文件类型
     *
     * @param path 文件路径
     * @return
     */
    public static int getFileType(String path) {
        // The path is wrapped in a File, so the directory check consults the filesystem; a path
        // that is not an existing directory is classified by its name alone.
        return getFileType(new File(path));
    }

    /**
     * 组装文件类型
     *
     * @param file 文件或文件夹
     * @return
     */
    public static int getFileType(File file) {
        if (file == null) {
            return 0;
        }

        // Directories get code 7, which getFileCategory never returns; null gives 0, and anything
        // else is classified by its last path segment only.
        if (file.isDirectory()) {
            return 7;
        }

        return getFileCategory(file.getName());
    }

    /**
     * 获取文件大小（简短格式）
     *
     * @param file 文件
     * @return 格式化
     */
    public static String formatShortSize(File file) {
        // File.length is 0 for a missing file, so a missing file formats as a zero size.
        return formatShortSize(file.length());
    }

    /**
     * 获取文件大小（简短格式）
     *
     * @param length 文件大小
     * @return 格式化
     */
    public static String formatShortSize(long length) {
        // Formatter needs a Context, which is taken from AppContextHolder.
        return Formatter.formatShortFileSize(AppContextHolder.getContext(), length);
    }

    /**
     * 获取文件大小
     *
     * @param length 文件大小
     * @return 格式化
     */
    public static String formatFileSize(long length) {
        // Same as formatShortSize but through Formatter.formatFileSize, which keeps more
        // precision; unit labels follow the context taken from AppContextHolder.
        return Formatter.formatFileSize(AppContextHolder.getContext(), length);
    }

    /**
     * Formats a millisecond timestamp and drops the year when it equals the given year string. The
     * last four characters of the text are compared with currentYear; on a match the last six, a
     * comma, a space and the four year digits, are cut, leaving month and day only, while any
     * other year keeps the full text.
     */
    public static String formatDate(long time, String currentYear) {
        String date = dateFormat.format(Long.valueOf(time));
        if (date.substring(date.length() - 4, date.length()).equals(currentYear))
            date = date.substring(0, date.length() - 6);

        return date;
    }

    public static String getLastModifiedDate(File file) {
        // Passes the class-level currentYear, which is read from Calendar once when the class
        // loads and not refreshed afterwards. A missing file has lastModified 0, so it formats as
        // the epoch in the default time zone.
        return formatDate(file.lastModified(), currentYear);
    }

    /**
     * @param file:本地文件
     * @return <P>
     * Methods:获取文件mime_type
     *         </P>
     */
    public static String getMimeType(File file) {
        return getMimeType(getExtension(file));
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param filePath 文件路径
     * @return mime
     */
    public static String getMimeType(String filePath) {
        String type = "*/*";
        String end = filePath.toLowerCase(Locale.getDefault());
        switch (end) {
            case "mp3":
            case "mp2":
                type = "audio/x-mpeg";
                break;
            case "m4a":
            case "m4b":
            case "m4p":
                type = "audio/mp4a-latm";
                break;
            case "m3u":
                type = "audio/x-mpegurl";
                break;
            case "m4u":
                type = "video/vnd.mpegurl";
                break;
            case "wav":
                type = "audio/x-wav";
                break;
            case "ogg":
                type = "audio/ogg";
                break;

            case "mpga":
                type = "video/mpeg";
                break;
            case "wma":
                type = "audio/x-ms-wma";
                break;
            case "rmvb":
                type = "audio/x-pn-realaudio";
                break;

            case "3gp":
                type = "video/3gpp";
                break;
            case "asf":
                type = "video/x-ms-asf";
                break;
            case "wmv":
                type = "audio/x-ms-wmv";
                break;
            case "m4v":
                type = "video/x-m4v";
                break;
            case "mp4":
                type = "video/mp4";
                break;
            case "mpg4":
                type = "video/mp4";
                break;
            case "avi":
                type = "video/x-msvideo";
                break;

            case "xls":
                type = "application/vnd.ms-excel";
                break;

            case "ppt":
            case "pps":
                type = "application/vnd.ms-powerpoint";
                break;

            case "jpg":
            case "jpeg":
                type = "image/jpeg";
                break;

            case "gif":
                type = "image/gif";
                break;

            case "bmp":
                type = "image/bmp";
                break;

            case "png":
                type = "image/png";
                break;
            case "doc":
            case "dot":
                type = "application/msword";
                break;

            case "docx":
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;

            case "dotx":
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
                break;

            case "pptx":
                type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                break;

            case "xlsx":
                type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                break;

            case "mov":
                type = "video/quicktime";
                break;

            case "rar":
                type = "application/x-rar-compressed";
                break;
            case "rtf":
                type = "application/rtf";
                break;
            case "tar":
                type = "application/x-tar";
                break;
            case "tgz":
                type = "application/x-compressed";
                break;

            case "wps":
                type = "application/vnd.ms-works";
                break;

            case "z":
                type = "application/x-compress";
                break;
            case "zip":
                type = "application/zip";
                break;
            case "7z":
                type = "application/x-7z-compressed";
                break;

            case "apk":
                type = "application/vnd.android.package-archive";
                break;

            case "rc":
            case "txt":
                type = "text/plain";
                break;

            case "xml":
                type = "text/plain";
                break;

            case "gtar":
                type = "application/x-gtar";
                break;

            case "gz":
                type = "application/x-gzip";
                break;

            case "jar":
                type = "application/java-archive";
                break;

            case "js":
                type = "application/x-javascript";
                break;

            case "pdf":
                type = "application/pdf";
                break;
            case "swf":
                type = "application/x-shockwave-flash";
                break;
            case "ttf":
            case "ico":
            case "exe":
            case "bin":
                // These binary suffixes have no more specific type here and share the generic
                // octet-stream type with the class case below.
                type = "application/octet-stream";
                break;
            case "class":
                type = "application/octet-stream";
                break;
            case "h":
            case "prop":
            case "java":
                type = "text/plain";
                break;
            case "c":
            case "cpp":
            case "conf":
            case "log":
            case "sh":
                type = "text/plain";
                break;
            case "htm":
            case "html":
                type = "text/html";
                break;
            case "css":
                type = "text/css";
                break;
            case "msg":
                type = "application/vnd.ms-outlook";
                break;
            case "json":
                type = "application/json";
                break;
            case "mpc":
                type = "application/vnd.mpohun.certificate";
                break;
            case "mpe":
            case "mpeg":
            case "mpg":
                type = "video/mpeg";
                break;

        }

        return type;
    }

    /**
     * 获取文件后缀名（不含'.'）
     *
     * @param fileName 文件名称
     * @return 后缀名
     */
    public static String getFileExtension(String fileName) {
        // Goes through getExtension(File), so an extension comes back only when the name refers to
        // an existing regular file; for any other path the result is empty, unlike
        // getExtension(String), which never touches the filesystem.
        return getExtension(new File(fileName));
    }

    /**
     * 获取文件后缀名（不含'.'）
     *
     * @param fileName 文件名称
     * @return 后缀名
     */
    public static String getExtension(String fileName) {
        // Takes the text after the last dot, but only when that dot is past index 0:
        // "archive.tar.gz" gives "gz", ".nomedia" gives "", "README" gives "", and a trailing dot
        // as in "name." gives "" as well.
        int lastIdx = fileName.lastIndexOf('.');
        String extension = "";
        if (lastIdx > 0) {
            extension = fileName.substring(lastIdx + 1);
        }
        return extension;
    }

    /**
     * 获取文件后缀名（不含的.）
     *
     * @param path 文件
     * @return 后缀名
     */
    public static String getExtension(File path) {
        // Empty for null, for directories and for paths that do not exist as regular files,
        // because isFile() is checked before the name is read.
        String extension = "";
        if (path != null && path.isFile()) {
            extension = getExtension(path.getName());
        }
        return extension;
    }

    /**
     * 将字符串内的文件后缀去掉
     *
     * @param fileName 文件名
     * @return 不含扩展名
     */
    public static String removeExtension(String fileName) {
        // Strips from the last dot onward under the same rule as getExtension: "a.b.c" becomes
        // "a.b", while "readme" and ".profile" come back unchanged because the dot index is -1 or
        // 0.
        int lastIdx = fileName.lastIndexOf(".");
        if (lastIdx <= 0)
            return fileName;
        return fileName.substring(0, lastIdx);

    }

    /**
     * 获取文件名（不包含后缀）
     *
     * @param file 文件或文件夹
     * @return 不含扩展名
     */
    public static String getNameWithoutExtension(File file) {
        // Uses only the last path segment, so dots in parent directory names never affect the
        // result; null gives an empty string.
        if (file != null) {
            return removeExtension(file.getName());
        }
        return "";
    }

    /**
     * Suffix test for image names; the list includes .webp, which getFileCategory maps to 0, so
     * the two methods can disagree about the same name.
     */
    public static boolean isImageName(String fullName) {
        String file = fullName.toLowerCase(Locale.getDefault());
        return file.endsWith(".jpg") || file.endsWith(".jpeg") || file.endsWith(".gif")
                || file.endsWith(".bmp") || file.endsWith(".png") || file.endsWith(".webp");
    }

    /**
     * Null or empty paths return false before a File is built; only the name segment is tested and
     * the file need not exist.
     */
    public static boolean isImagePath(String file) {
        return !TextUtils.isEmpty(file) && isImageFile(new File(file));
    }

    public static boolean isImageFile(File fullName) {
        return fullName != null && isImageName(fullName.getName());
    }

    public static boolean isGifFile(File file) {
        return file != null && isGifName(file.getName());
    }

    public static boolean isGifPath(String path) {
        return isGifFile(new File(path));
    }

    public static boolean isGifName(String name) {
        return name.toLowerCase(Locale.getDefault()).endsWith(".gif");
    }

    public static boolean isJpgName(String name) {
        String file = name.toLowerCase(Locale.getDefault());
        return file.endsWith(".jpg") || file.endsWith(".jpeg");
    }

    public static boolean isVideoPath(String file) {
        return !TextUtils.isEmpty(file) && isVideoFile(new File(file));
    }

    public static boolean isVideoFile(File file) {
        return file != null && isVideoName(file.getName());
    }

    /**
     * Recognizes a narrower set than category 3 of getFileCategory: ".3gp" and ".wmv", for
     * example, return false here but 3 there.
     */
    public static boolean isVideoName(String name) {
        String file = name.toLowerCase(Locale.getDefault());
        return file.endsWith(".rmvb") || file.endsWith(".rm") || file.endsWith(".flv")
                || file.endsWith(".mp4") || file.endsWith(".avi") || file.endsWith(".mov")
                || file.endsWith(".mkv");
    }

    public static boolean isAudioPath(String file) {
        return !TextUtils.isEmpty(file) && isAudioFile(new File(file));
    }

    public static boolean isAudioFile(File file) {
        return file != null && isAudioName(file.getName());
    }

    /**
     * Narrower than category 2 of getFileCategory, and it accepts ".dsf", which that method does
     * not list.
     */
    public static boolean isAudioName(String name) {
        String file = name.toLowerCase(Locale.getDefault());
        return file.endsWith(".mp3") || file.endsWith(".dsf") || file.endsWith(".flac")
                || file.endsWith(".wav");
    }

    public static boolean isArchivePath(String file) {
        return !TextUtils.isEmpty(file) && isArchiveFile(new File(file));
    }

    public static boolean isArchiveFile(File file) {
        return isArchiveName(file.getName());
    }

    /**
     * Accepts six archive suffixes; isCompressedName adds .cab, .esi and .iso to these.
     */
    public static boolean isArchiveName(String fullName) {
        String file = fullName.toLowerCase(Locale.getDefault());
        return file.endsWith(".zip") || file.endsWith(".jar") || file.endsWith(".rar")
                || file.endsWith(".tar") || file.endsWith(".gz") || file.endsWith(".7z");
    }

    public static boolean isRarFile(File file) {
        return file != null && isRarName(file.getName());
    }

    public static boolean isRarName(String name) {
        return name.toLowerCase(Locale.getDefault()).endsWith(".rar");
    }

    /**
     * Null returns false; otherwise it applies the isZipJarName suffixes plus .rar, inline on the
     * lowercased name.
     */
    public static boolean isZipJarRarFile(File file) {
        if (file == null) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.getDefault());
        return name.endsWith(".zip") || name.endsWith(".jar") || name.endsWith(".rar");
    }

    public static boolean isZipJarFile(File file) {
        return file != null && isZipJarName(file.getName());
    }

    public static boolean isZipJarName(String name) {
        String file = name.toLowerCase(Locale.getDefault());
        return file.endsWith(".zip") || file.endsWith(".jar");
    }

    public static boolean isApkPath(String file) {
        return !TextUtils.isEmpty(file) && isApkFile(new File(file));
    }

    /**
     * Unlike the other file-based tests in this class, this one also requires the path to exist as
     * a regular file, so a directory named "x.apk" or a deleted file returns false.
     */
    public static boolean isApkFile(File file) {
        return file != null && file.isFile() && isApkName(file.getName());
    }

    public static boolean isApkName(String name) {
        return name.toLowerCase(Locale.getDefault()).endsWith(".apk");
    }

    public static boolean isDocumentPath(String file) {
        return !TextUtils.isEmpty(file) && isDocumentFile(new File(file));
    }

    public static boolean isDocumentFile(File file) {
        return file != null && isDocumentName(file.getName());
    }

    /**
     * Broader than isOfficeName: on top of .doc, .docx, .xls, .xlsx and .pdf it accepts .ppt,
     * .wps, .umd, .ebk, .chm, .html and .txt.
     */
    public static boolean isDocumentName(String name) {
        String file = name.toLowerCase(Locale.getDefault());
        return file.endsWith(".doc") || file.endsWith(".docx") || file.endsWith(".xls")
                || file.endsWith(".xlsx") || file.endsWith(".ppt") || file.endsWith(".wps")
                || file.endsWith(".pdf") || file.endsWith(".umd") || file.endsWith(".ebk")
                || file.endsWith(".chm") || file.endsWith(".html") || file.endsWith(".txt");
    }

    public static boolean isOfficeFile(File file) {
        return file != null && isOfficeName(file.getName());
    }

    /**
     * Used by filterFilesByType for code 9; covers .doc, .docx, .xls, .xlsx and .pdf only.
     */
    public static boolean isOfficeName(String name) {
        String file = name.toLowerCase(Locale.getDefault());
        return file.endsWith(".doc") || file.endsWith(".docx") || file.endsWith(".xls")
                || file.endsWith(".xlsx") || file.endsWith(".pdf");
    }

    public static boolean isCompressedFile(File file) {
        return file != null && isCompressedName(file.getName());
    }

    public static boolean isCompressedName(String name) {
        String file = name.toLowerCase(Locale.getDefault());
        return file.endsWith(".zip") || file.endsWith(".jar") || file.endsWith(".rar")
                || file.endsWith(".tar") || file.endsWith(".gz") || file.endsWith(".cab")
                || file.endsWith(".esi") || file.endsWith(".7z") || file.endsWith(".iso");
    }

    public static boolean isInStoragePath(String path) {
        return isInStorageRoot(new File(path));
    }

    /**
     * True when the absolute path starts with any root string from StoragePaths, stopping at the
     * first match. Null input, an empty root list, or any exception or error while fetching roots
     * leaves the result false, with the throwable printed.
     */
    public static boolean isInStorageRoot(File file) {
        if (file == null) {
            return false;
        }
        boolean res = false;
        try {
            ArrayList<String> paths = StoragePaths.getInstance().getStoragePaths();

            String dir = file.getAbsolutePath();
            for (int i = 0; i < paths.size(); i++) {
                if (dir.startsWith(paths.get(i))) {
                    res = true;
                    break;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return res;

    }

    public static File[] listFilteredFiles(String dir, int fileType) {
        return listFilteredFiles(new File(dir), fileType);
    }

    /**
     * Lists direct children of dir that pass the FilenameFilter for fileType; a null filter lists
     * every child, as File.listFiles does. Returns null, not an empty array, for null or
     * non-directory input, when the listing fails, or when an exception or error is caught, so
     * direct callers check for null.
     */
    public static File[] listFilteredFiles(File dir, int fileType) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        File[] files = null;

        try {
            files = dir.listFiles(FileFilters.getFilter(fileType));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return files;
    }

    /**
     * Copies the listFilteredFiles result into a fresh mutable list, turning every null result
     * into an empty list so callers can iterate and sort it directly.
     */
    public static ArrayList<File> listFilesAsList(File dir, int fileType) {
        File[] files = listFilteredFiles(dir, fileType);
        ArrayList<File> list = new ArrayList<>();
        if (files != null && files.length > 0) {
            Collections.addAll(list, files);
        }
        return list;
    }

    public static ArrayList<File> listFilesAsList(String dir, int fileType) {
        return listFilesAsList(new File(dir), fileType);
    }

    /**
     * Counts only direct children that pass the filter; 0 covers both an empty directory and one
     * that could not be listed.
     */
    public static int countFiles(File dir, int fileType) {
        int count = 0;
        File[] files = listFilteredFiles(dir, fileType);
        if (files != null) {
            count = files.length;
        }
        return count;
    }

    public static int countFiles(String dir, int fileType) {
        return countFiles(new File(dir), fileType);
    }

    /**
     * Reads the whole file as text in the platform default charset, 8 K characters at a time.
     * Returns an empty string when the path is missing or not a regular file, and also when
     * reading fails midway, in which case the partial text is discarded. Closing the buffered
     * stream in finally releases the file handle the reader wraps.
     */
    public static String readString(File f) {
        if (!f.exists() || !f.isFile()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(f));
            InputStreamReader reader = new InputStreamReader(bis);
            char[] buf = new char[8 * 1024];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bis);
        }
        return "";
    }

    /**
     * Replaces the file with the string encoded in the platform default charset. Any existing file
     * is deleted first, then a new stream writes all bytes in one call; errors are printed and not
     * returned, so the caller cannot tell whether the write happened.
     */
    public static void writeString(File f, String string) {
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(f);
            os.write(string.getBytes());
            os.flush();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Stops at the first directory found; an empty list yields false.
     */
    public static boolean containsDirectory(ArrayList<File> files) {
        boolean res = false;
        for (File file : files) {
            if (file.isDirectory()) {
                res = true;
                break;
            }
        }
        return res;
    }

    public static long getFileSize(String filePath) {
        return getFileSize(new File(filePath));
    }

    /**
     * Sums sizes recursively: a non-directory returns its own length, and a directory adds
     * getFileSize of each child, so nested folders count in full. An unreadable directory, whose
     * listFiles is null, contributes 0. For example, a folder holding a 10-byte file and a
     * subfolder with a 5-byte file totals 15.
     */
    public static long getFileSize(File file) {
        if (file == null) {
            return 0;
        }
        long result = 0;
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null && list.length > 0) {
                for (File f : list) {
                    result += getFileSize(f);
                }
            }
        } else {
            return file.length();
        }
        return result;
    }

    /**
     * Adds File.length of each entry without descending into directories; getFileSize is the
     * method that walks folder contents.
     */
    public static long getTotalSize(ArrayList<File> files) {
        long result = 0;
        for (File file : files) {
            result += file.length();
        }
        return result;
    }

    public static long getFilteredSize(String dir, int fileType) {
        return getFilteredSize(new File(dir), fileType);
    }

    /**
     * Sums lengths of the direct children that pass the filter only; nested directories are not
     * walked, and a null listing gives 0.
     */
    public static long getFilteredSize(File dir, int fileType) {
        long result = 0;
        File[] files = listFilteredFiles(dir, fileType);
        if (files != null && files.length > 0) {
            for (File file : files) {
                result += file.length();
            }
        }
        return result;
    }

    public static boolean hasMatchingFiles(String folder, int fileType) {
        return hasMatchingFiles(new File(folder), fileType);
    }

    /**
     * With no filter for fileType, true when the folder has any entry at all; with a filter, true
     * as soon as one name is accepted. A folder that is missing or not a directory makes list()
     * return null, which gives false in both branches. For example, entries "a.txt" and "b.mp3"
     * with a filter accepting only the latter return true after two checks.
     */
    public static boolean hasMatchingFiles(File folder, int fileType) {
        boolean result = true;
        String[] fileNames = folder.list();
        FilenameFilter fnf = FileFilters.getFilter(fileType);
        if (fnf == null) {
            if (fileNames == null || fileNames.length <= 0) {
                result = false;
            }
        } else {
            result = false;
            if (fileNames != null) {
                for (String s : fileNames) {
                    if (fnf.accept(folder, s)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a TreeSet of the filtered children, ordered by the comparator for sortType or, when
     * there is none, by File's natural path order. A TreeSet keeps one element per
     * comparator-equal group, so two files the comparator ranks as equal leave only the first in
     * the set. The set is empty when the directory cannot be listed.
     */
    public static TreeSet<File> getSortedFileSet(File dir, int fileType, int sortType) {
        Comparator<File> comparator = FileComparators.getComparator(sortType);
        TreeSet<File> sortedFileSet = null;
        if (comparator == null) {
            sortedFileSet = new TreeSet<>();
        } else {
            sortedFileSet = new TreeSet<>(comparator);
        }
        File[] files = listFilteredFiles(dir, fileType);
        if (files != null && files.length > 0) {
            sortedFileSet.addAll(Arrays.asList(files));
        }
        return sortedFileSet;
    }

    public static TreeSet<File> getSortedFileSet(String path, int fileType, int sortType) {
        return getSortedFileSet(new File(path), fileType, sortType);
    }

    /**
     * Collects each entry's parent once, in first-seen order, using File.equals to spot
     * duplicates; entries without a parent add a single null.
     */
    public static ArrayList<File> getParentDirs(ArrayList<File> paths) {
        ArrayList<File> result = new ArrayList<>();
        for (File p : paths) {
            File parent = p.getParentFile();
            if (!result.contains(parent)) {
                result.add(parent);
            }
        }
        return result;
    }

    /**
     * Sorts the distinct parents in place; a null comparator leaves them in first-seen order.
     */
    public static ArrayList<File> getSortedParentDirs(ArrayList<File> paths,
                                                      Comparator<File> comparator) {
        ArrayList<File> parentDirs = getParentDirs(paths);
        sortFiles(parentDirs, comparator);
        return parentDirs;
    }

    public static ArrayList<File> getSortedParentDirs(ArrayList<File> paths, int sortType) {
        ArrayList<File> parentDirs = getParentDirs(paths);
        sortFiles(parentDirs, sortType);
        return parentDirs;
    }

    /**
     * Code 0, a null list or an empty list returns the input list itself rather than a copy. Code
     * 10 keeps audio, video and image files, code 9 also keeps office files, all judged by name,
     * and any other code yields an empty new list. For example, [a.mp3, b.doc, c.zip] gives
     * [a.mp3, b.doc] with 9 and [a.mp3] with 10.
     */
    public static ArrayList<File> filterFilesByType(ArrayList<File> files, int fileType) {
        if (fileType == 0 || files == null || files.isEmpty()) {
            return files;
        }
        int taskType = fileType;
        ArrayList<File> filtered = new ArrayList<>();
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                if (taskType == 10) {
                    if (isAudioFile(file) || isVideoFile(file) || isImageFile(file)) {
                        filtered.add(file);
                    }
                } else if (taskType == 9) {
                    if (isAudioFile(file) || isVideoFile(file) || isImageFile(file)
                            || isOfficeFile(file)) {
                        filtered.add(file);
                    }
                }
            }
        }
        return filtered;
    }

    /**
     * Writes the file to os starting offset bytes in, with buffers sized by getBufferSize. The
     * skip phase issues buffer-sized reads while more than one buffer remains, then one read sized
     * to what is left: with offset 1,200,000 and a 524,288-byte buffer, two full reads leave
     * 151,424, which the last skip read covers. The rest is copied to end of stream and os is
     * flushed but not closed, so the caller owns it; errors are printed and swallowed.
     */
    public static void copyStreamFromOffset(long offset, File file, OutputStream os) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int bufSize = (int) getBufferSize(offset);
            byte[] buf = new byte[bufSize];
            long originOffset = offset;
            // 跳过 offset 之前的数据
            while (offset > bufSize) {
                offset -= bufSize;
                fis.read(buf);
            }
            int remain = (int) offset;
            buf = new byte[remain];
            fis.read(buf);
            // getBufferSize ignores its argument, so this buffer is 512 KB whatever the remaining
            // length is.
            long remainBufSize = getBufferSize(file.length() - originOffset);
            buf = new byte[(int) remainBufSize];
            while ((remain = fis.read(buf)) != -1) {
                os.write(buf, 0, remain);
            }
            os.flush();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the whole file to os in 512 KB chunks and flushes. os stays open for the caller, the
     * input stream is closed in finally, and a failure is printed and leaves os holding whatever
     * was written so far.
     */
    public static void copyToStream(File file, OutputStream os) {
        byte[] buf = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            long bufSize = getBufferSize(file);
            buf = new byte[(int) bufSize];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param length 要读取的长度
     * @return <P>
     * Methods:输入输出所用到的byte的长度(ole 512KB)
     *         </P>
     */
    public static long getBufferSize(long length) {
        // Returns 524,288 bytes whatever length is passed; copyStreamFromOffset casts this to int
        // for its array sizes.
        long bufferSize = 1024 * 512; // 缓存大小

        return bufferSize;
    }

    /**
     * @param file 要读取的文件
     * @return 输入输出所用到的byte的长度(512KB)
     */
    public static long getBufferSize(File file) {
        // The same fixed 524,288 bytes, independent of the file; copyToStream uses it as its
        // buffer length.
        return 1024 * 512;
    }

    /**
     * Copies src to dst through 8 KB buffered streams only when dst does not already exist; an
     * existing destination is left untouched and the call returns silently. The input is opened
     * first, so a missing source is printed and no destination file is created. Closing bos writes
     * out its remaining buffered bytes.
     */
    public static void copyFile(String src, String dst) {
        File dstFile = new File(dst);
        if (dstFile.exists()) {
            return;
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        byte[] buf = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(src));
            bos = new BufferedOutputStream(new FileOutputStream(dst));
            buf = new byte[8 * 1024];
            int len = -1;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(bis);
        }
    }

    /**
     * Depth-first list of regular files under file; any child that is not a regular file is
     * recursed into, and an empty or unlistable directory contributes nothing. The starting file
     * itself is never added, even if it is a regular file, because listFiles returns null for it.
     */
    public static ArrayList<File> listFilesRecursive(File file) {
        ArrayList<File> files = new ArrayList<>();
        if (file == null) {
            return files;
        }
        File[] children = file.listFiles();
        if (children == null || children.length <= 0) {
            return files;
        }
        for (File f : children) {
            if (f.isFile()) {
                files.add(f);
            } else {
                files.addAll(listFilesRecursive(f));
            }
        }
        return files;
    }

    /**
     * Counts a plain entry as one and a directory through countFilesRecursive with the filter,
     * returning true as soon as the running total exceeds maxCount. With maxCount 2 and entries
     * [a.txt, a directory holding three matching files], the total goes 1 then 4, so it returns
     * true without looking further. Plain entries are counted without applying the filter.
     */
    public static boolean exceedsFileCount(ArrayList<File> files, int maxCount, int fileType) {
        int totalCount = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                totalCount += countFilesRecursive(file, fileType);
            } else {
                totalCount++;
            }
            if (totalCount > maxCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts regular files under file that pass the filter, recursing into children that are not
     * files. The filter is applied to every listing, so a subdirectory is walked only when the
     * filter accepts its name.
     */
    public static int countFilesRecursive(File file, int fileType) {
        int result = 0;
        if (file == null) {
            return result;
        }
        File[] children = file.listFiles(FileFilters.getFilter(fileType));
        if (children == null || children.length <= 0) {
            return result;
        }
        for (File child : children) {
            if (child.isFile()) {
                result++;
            } else {
                result += countFilesRecursive(child, fileType);
            }
        }
        return result;
    }

    /**
     * Empties the directory first and then deletes the path itself, since File.delete cannot
     * remove a non-empty directory; for a plain file deleteContents does nothing and the delete
     * removes it directly. With journal true, MediaScanner.scanFile is called on the path after
     * its delete. A null or missing path is ignored.
     */
    public static void deleteRecursively(File file, boolean journal) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            deleteContents(file, journal);
            file.delete();
            if (journal) {
                MediaScanner.scanFile(file);
            }
        }
    }

    /**
     * Resolves the path through DocumentFiles.getFile and works on the File it returns: a regular
     * file is deleted and, with journal, scanned; a directory goes to deleteRecursively; a path
     * that does not exist is left alone.
     */
    public static void deleteFile(File file, boolean journal) {
        if (file == null) {
            return;
        }
        File targetFile = DocumentFiles.getFile(file.getAbsolutePath());
        if (targetFile.exists()) {
            if (targetFile.isFile()) {
                targetFile.delete();
                if (journal) {
                    MediaScanner.scanFile(targetFile);
                }
            } else if (targetFile.isDirectory()) {
                deleteRecursively(targetFile, journal);
            }
        }
    }

    public static void deleteRecursively(String dir, boolean journal) {
        deleteRecursively(new File(dir), journal);
    }

    /**
     * Deletes everything inside dir depth-first, resolving each child through
     * DocumentFiles.getFile, and empties each subdirectory before deleting it. Returns true
     * whenever dir existed as a directory, regardless of the result of each delete, and false for
     * null, missing or non-directory input or when an exception or error is caught partway.
     */
    public static boolean deleteContents(File dir, boolean journal) {
        if (dir == null) {
            return false;
        }
        try {
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        File targetFile = DocumentFiles.getFile(file.getAbsolutePath());
                        if (targetFile.isFile()) {
                            targetFile.delete();
                            if (journal) {
                                MediaScanner.scanFile(targetFile);
                            }
                        } else if (targetFile.isDirectory()) {
                            deleteContents(targetFile, journal);
                            targetFile.delete();
                            if (journal) {
                                MediaScanner.scanFile(targetFile);
                            }
                        }
                    }
                }
                return true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean deleteContents(String dir, boolean journal) {
        return deleteContents(new File(dir), journal);
    }

    /**
     * Resolves the comparator for sortType and delegates; if there is none the list comes back in
     * its current order.
     */
    public static ArrayList<File> sortFiles(ArrayList<File> files, int sortType) {
        Comparator<File> comparator = FileComparators.getComparator(sortType);

        return sortFiles(files, comparator);
    }

    /**
     * Sorts the given list in place and returns the same instance. A null comparator or an empty
     * list leaves it unchanged, and an exception or error thrown while sorting is printed and
     * swallowed.
     */
    public static ArrayList<File> sortFiles(ArrayList<File> files, Comparator<File> comparator) {

        if (comparator == null) {
            return files;
        }
        try {
            if (!files.isEmpty()) {
                Collections.sort(files, comparator);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return files;
    }

    public static ArrayList<File> listFilesSorted(String dir, int fileType, int sortType) {
        return listFilesSorted(new File(dir), fileType, sortType);
    }

    /**
     * Filtered direct children of dir, sorted in place by sortType; never null, and empty when
     * nothing matches or the directory cannot be listed.
     */
    public static ArrayList<File> listFilesSorted(File dir, int fileType, int sortType) {
        ArrayList<File> files = FileUtils.listFilesAsList(dir, fileType);
        FileUtils.sortFiles(files, sortType);
        return files;
    }

    /**
     * First entry of the sorted, filtered listing, or null when the listing is empty.
     */
    public static File getFirstFile(File dir, int fileType, int sortType) {
        ArrayList<File> files = listFilesSorted(dir, fileType, sortType);
        if (files != null && !files.isEmpty()) {
            return files.get(0);
        }
        return null;
    }

    /**
     * Resolves a Uri to a file path by finding an installed provider whose authority equals the
     * Uri's authority. Reflection is used only when that provider's class name equals
     * FileProvider's, ignoring case: a declared static method named a taking a Context and the
     * authority returns the path strategy object, and its getFileForUri maps the Uri to a File.
     * Returns an empty string when no provider matches, when the provider is another class, or
     * when reflection fails.
     */
    public static String getFilePathFromUri(Uri uri) {
        String path = "";
        // GET_PROVIDERS fills PackageInfo.providers, which the loop reads; without that flag
        // providers is null for every package.
        List<PackageInfo> packInfos = PackageHelper.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        if (packInfos != null) {
            String clsName = FileProvider.class.getName();
            for (PackageInfo packageInfo : packInfos) {
                ProviderInfo[] providers = packageInfo.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (uri.getAuthority().equals(provider.authority)) {
                            if (provider.name.equalsIgnoreCase(clsName)) {
                                // 通过反射取得 FileProvider 的 PathStrategy 来解析文件
                                Method getPathStrategy;
                                try {
                                    getPathStrategy = FileProvider.class.getDeclaredMethod(
                                            "a", Context.class, String.class);
                                    getPathStrategy.setAccessible(true);
                                    Object pathStrategy = getPathStrategy.invoke(null,
                                            AppContextHolder.getContext(),
                                            uri.getAuthority());
                                    if (pathStrategy != null) {
                                        String strategy = FileProvider.class.getName()
                                                + "$PathStrategy";
                                        Class<?> clazz = Class.forName(strategy);
                                        Method fileForUri = clazz.getDeclaredMethod("getFileForUri",
                                                Uri.class);
                                        fileForUri.setAccessible(true);
                                        Object fileForUriResult = fileForUri.invoke(pathStrategy, uri);
                                        if (fileForUriResult instanceof File) {
                                            File file = (File) fileForUriResult;
                                            path = file.getAbsolutePath();
                                        }
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                            // The break leaves only the current package's provider loop on an
                            // authority match; the outer loop goes on through the remaining
                            // packages, so a later match can overwrite path.
                            break;
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * Turns a Uri into a filesystem path: null input gives null, and file and other schemes both
     * return the Uri path directly. Content Uris are queried through the ContentResolver for the
     * MediaStore DATA column of the first row, whose value is parsed as a Uri and its path taken.
     * If reading that column fails, getFilePathFromUri is tried, so the result can be an empty
     * string. Any exception outside that block, such as one from a Uri with no scheme, gives null.
     */
    public static String getPathFromUri(Uri uri) {
        String path = null;
        try {
            if (uri == null) {
                return null;
            }
            if (uri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
                // On API 22 and 23 only, the Uri path is cut from the first "content" up to the
                // last "/ACTUAL" and reparsed as the Uri to query. When either marker is missing
                // the substring call throws, the throwable is printed, and the original Uri is
                // queried unchanged.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    try {
                        String s = uri.getPath();
                        uri = Uri.parse(s.substring(s.indexOf("content"), s.lastIndexOf("/ACTUAL")));
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }

                ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    try {

                        // A query with no rows leaves path null; getColumnIndexOrThrow throws when
                        // the result has no DATA column, which sends control to the fallback
                        // below.
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            uri = Uri.parse(cursor.getString(columnIndex));
                            path = uri.getPath();
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        // uri here is the original or the form reparsed in the API 22/23 step,
                        // because reassignment from the DATA column happens only after its parse
                        // succeeds.
                        path = getFilePathFromUri(uri);
                    } finally {
                        cursor.close();
                    }
                }
            } else if (uri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) {
                path = uri.getPath();
            } else {
                path = uri.getPath();
            }
        } catch (Exception e) {
            path = null;
            e.printStackTrace();
        }
        return path;
    }

    /**
     * A null source returns false before any target File is built.
     */
    public static boolean renameFile(File file, String newPath) {
        if (file == null) {
            return false;
        }
        return renameFile(file, new File(newPath));
    }

    /**
     * Returns false for a null source or when the destination already exists, so an existing file
     * is never overwritten. Otherwise the source path goes through DocumentFiles.getFile and the
     * result of File.renameTo is returned as is.
     */
    public static boolean renameFile(File file, File newFile) {
        if (file == null) {
            return false;
        }
        if (newFile.exists()) {
            return false;
        }
        File targetFile = DocumentFiles.getFile(file.getAbsolutePath());
        return targetFile.renameTo(newFile);
    }
}
