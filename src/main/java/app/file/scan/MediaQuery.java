/*
 * Lists and counts files recorded in the system media index of the external volume, filtering by
 * path suffix or by size. Each public method picks extension patterns from a category code and
 * turns them into an OR of LIKE conditions on the path column. It hands the clause and patterns to
 * queryFiles or countFiles, which keep only rows whose path still exists on disk as a regular
 * file. The two code sets differ: docExtensions uses 0 to 5 for document formats, while
 * mediaExtensions uses 2 to 5 for audio, video, apk and archive. Recent-file listing queries every
 * indexed row and filters by modification time itself.
 */
package app.file.scan;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

public class MediaQuery {

    public static ArrayList<File> listGifFiles() {
        String[] gifs = new String[] {"%.gif"};
        return queryFiles(buildLikeClause(gifs), gifs, null);
    }

    /**
     * Emits one "path like ?" condition per pattern joined by "or", so the selection args must be
     * the same array in the same order. For example, {"%.doc", "%.docx"} yields two placeholders
     * bound to those two patterns.
     */
    private static String buildLikeClause(String[] extensions) {
        StringBuilder clause = new StringBuilder();
        for (int i = 0; i < extensions.length; i++) {
            if (i != 0) {
                clause.append(" or ");
            }
            clause.append(MediaStore.Files.FileColumns.DATA).append(" like ? ");
        }
        return clause.toString();
    }

    /**
     * 统计文件数目 依赖文件媒体库扫描数据
     */
    public static int countByType(int type) {
        // Any type outside 0 to 5 falls to the default list of all twelve document patterns.
        return countFiles(buildDocLikeClause(type), docExtensions(type));
    }

    private static Uri mediaFilesUri() {
        return MediaStore.Files.getContentUri("external");
    }

    /**
     * 依赖系统媒体库数据，获取某类型的文件列表。
     */
    public static ArrayList<File> listMediaByType(int type) {
        return queryFiles(buildMediaLikeClause(type), mediaExtensions(type), null);
    }

    /**
     * The indexed files of a category: 2 audio, 3 video, 4 apk and 5 archive as in
     * listMediaByType; any other category lists every indexed file.
     */
    public static ArrayList<File> listFilesByCategory(int category) {
        if (category >= 2 && category <= 5) {
            return listMediaByType(category);
        }
        // Null selection and args return every indexed row that is an existing regular file.
        return queryFiles(null, null, null);
    }

    /**
     * 统计文件数目 依赖文件媒体库扫描数据
     */
    public static int countMediaByType(int type) {
        return countFiles(buildMediaLikeClause(type), mediaExtensions(type));
    }

    /**
     * 依赖系统媒体库数据，获取最近若干天内修改过的文件
     */
    public static ArrayList<File> listRecentByType(int days) {
        ArrayList<File> files = new ArrayList<>();
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED};
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so subtracting past the start of the year rolls into the
        // previous year. With days 7 on the third day of the year, the field becomes -4 and
        // normalizes to late in the prior year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - days);
        Date date = calendar.getTime();
        Cursor cursor = null;
        try {
            cursor = AppContextHolder.getContext().getContentResolver().query(
                    mediaFilesUri(),
                    projection,
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            Date fileDate = new Date(file.lastModified());
                            // compareTo returns 1 only when the cutoff is after the file time, so
                            // files modified at or after the cutoff are kept. The time comes from
                            // the file on disk, not from the queried DATE_MODIFIED column.
                            if (date.compareTo(fileDate) != 1 && !file.isDirectory()) {
                                files.add(file);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    private static String buildMediaLikeClause(int type) {
        // The exception is thrown while the query arguments are being built, outside the try in
        // queryFiles and countFiles, so it reaches the caller of listMediaByType or
        // countMediaByType.
        if (type != 2 && type != 3 && type != 4 && type != 5) {
            throw new IllegalArgumentException("type must in FileType");
        }
        return buildLikeClause(mediaExtensions(type));
    }

    /**
     * 依赖系统媒体库数据，获取某类型的文件列表。
     */
    public static ArrayList<File> listFilesByType(int type) {
        return queryFiles(buildDocLikeClause(type), docExtensions(type), null);
    }

    private static String buildDocLikeClause(int type) {
        return buildLikeClause(docExtensions(type));
    }

    private static String[] docExtensions(int type) {
        switch (type) {
            case 0:
                return new String[] {"%.doc", "%.docx"};
            case 1:
                return new String[] {"%.ppt"};
            case 2:
                return new String[] {"%.xls", "%.xlsx"};
            case 3:
                return new String[] {"%.pdf"};
            case 4:
                return new String[] {"%.txt"};
            case 5:
                // Code 5 here means other document formats, unlike mediaExtensions where 5 means
                // archives.
                return new String[] {"%.wps", "%.umd", "%.ebk", "%.chm", "%.html"};
            default:
                return new String[] {"%.doc", "%.docx", "%.ppt", "%.xls", "%.xlsx", "%.pdf", "%.txt", "%.wps", "%.umd", "%.ebk", "%.chm", "%.html"};
        }
    }

    private static String[] mediaExtensions(int type) {
        switch (type) {
            case 2:
                return new String[] {"%.mp3"};
            case 3:
                return new String[] {"%.rmvb", "%.rm", "%.flv", "%.mp4", "%.avi"};
            case 4:
                return new String[] {"%.apk"};
            case 5:
                return new String[] {"%.zip", "%.jar", "%.rar", "%.tar", "%.gz", "%.cab", "%.esi", "%.7z", "%.iso"};
            default:
                return null;
        }
    }

    /**
     * 列出大文件
     *
     * @param size 文件大小 byte
     * @return 大文件列表
     */
    public static ArrayList<File> listLargeFiles(int size) {
        // The threshold is bound as text against the size column, and "_size DESC" puts the
        // largest first. For example, listLargeFiles(52428800) returns files of 50 MB and up,
        // biggest first.
        return queryFiles(buildSizeClause(), new String[] {String.valueOf(size)}, "_size DESC");
    }

    private static String buildSizeClause() {
        StringBuilder clause = new StringBuilder();
        clause.delete(0, clause.length());
        clause.append(MediaStore.Files.FileColumns.SIZE).append(" >= ?");
        return clause.toString();
    }

    public static ArrayList<File> queryFiles(String clause, String[] args, String sortOrder) {
        ArrayList<File> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppContextHolder.getContext().getContentResolver().query(
                    mediaFilesUri(),
                    dataProjection(),
                    clause,
                    args,
                    sortOrder);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(index);
                    File file = new File(path);
                    // Index rows can outlive the file, so each path is checked on disk. An
                    // exception from any row ends the loop, and the files gathered so far are
                    // returned.
                    if (file.exists() && file.isFile()) {
                        files.add(file);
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
        return files;
    }

    private static int countFiles(String clause, String[] args) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = AppContextHolder.getContext().getContentResolver().query(
                    mediaFilesUri(),
                    dataProjection(),
                    clause,
                    args,
                    null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                // Rows are walked one by one instead of using getCount so that stale or directory
                // entries are not counted, keeping the total in line with what queryFiles returns
                // for the same clause.
                while (cursor.moveToNext()) {
                    String path = cursor.getString(index);
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        count++;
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
        return count;
    }

    private static String[] dataProjection() {
        return new String[]{MediaStore.Files.FileColumns.DATA};
    }

}
