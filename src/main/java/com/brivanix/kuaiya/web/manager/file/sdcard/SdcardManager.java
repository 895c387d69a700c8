/*
 * Finds files of one category in the MediaStore files table, either by matching the data column
 * against extension patterns with SQL LIKE or by a size threshold. The constructor fills the
 * extension arrays and builds one selection string per category from them. It also resets a set of
 * storage preferences, so the first access to INSTANCE writes those preferences. getFilesByType
 * picks a selection and its matching argument array by type code, queries the external files URI,
 * and keeps only paths that still exist as regular files. release nulls every field, after which
 * the enum holds no query data.
 */
package com.brivanix.kuaiya.web.manager.file.sdcard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;

public enum SdcardManager {
    INSTANCE;

    private final String tag = SdcardManager.class.getSimpleName();

    private Uri filesUri;

    private String[] projection;

    private String imageSelection;
    private String[] imageExtensions;

    private String audioSelection;
    private String[] audioExtensions;

    private String videoSelection;
    private String[] videoExtensions;

    private String apkSelection;
    private String[] apkExtensions;

    private String documentSelection;
    private String[] documentExtensions;

    private String archiveSelection;
    private String[] archiveExtensions;

    private String sizeSelection;
    private String[] sizeThreshold;

    SdcardManager() {
        // MediaStore.Files covers indexed files of every type on the external volume, not only
        // media.
        filesUri = MediaStore.Files.getContentUri("external");
        // Only the data column, which holds the file path, is fetched.
        projection = new String[]{MediaStore.Files.FileColumns.DATA};

        // Each entry is a LIKE pattern where % matches any prefix, so "%.png" matches any path
        // ending in .png. Each entry fills one ? placeholder, so each array's length must equal
        // the number of clauses built from it.
        imageExtensions = new String[]{"%.jpg", "%.jpeg", "%.gif", "%.bmp", "%.png"};
        audioExtensions = new String[]{"%.mp3"};
        videoExtensions = new String[]{"%.rmvb", "%.rm", "%.flv", "%.mp4", "%.avi"};
        apkExtensions = new String[]{"%.apk"};
        documentExtensions = new String[]{
                "%.doc", "%.docx",
                "%.xls", "%.xlsx",
                "%.ppt",
                "%.wps",
                "%.pdf",
                "%.umd",
                "%.ebk",
                "%.chm",
                "%.html",
                "%.txt"};
        archiveExtensions = new String[]{
                "%.zip", "%.jar",
                "%.rar", "%.tar",
                "%.gz", "%.cab",
                "%.esi", "%.7z",
                "%.iso"};
        // 52428800 bytes is 50 × 1024 × 1024. The query passes it as a string argument, and
        // getFilesByType checks the same value again against each file's length.
        sizeThreshold = new String[]{"52428800"};

        // commit writes synchronously, so the preferences are cleared and stamped with the current
        // time before buildSelections runs.
        SharedPreferences pref = AppContext.getContext().getSharedPreferences("pref_name_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("pref_key_apk", "");
        editor.putString("pref_key_big", "");
        editor.putString("pref_key_document", "");
        editor.putString("pref_key_least_visit", "");
        editor.putString("pref_key_zip", "");
        long now = System.currentTimeMillis();
        editor.putLong("pref_key_for_update", now);
        editor.commit();

        buildSelections();
    }

    /**
     * The loops emit one "like ?" per extension, and audio and apk get a single clause because
     * their arrays hold one entry. Example: the five image patterns give five "like ?" clauses
     * joined by four " or ".
     */
    private void buildSelections() {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < imageExtensions.length; k++) {
            if (k != 0) {
                sb.append(" or ");
            }
            sb.append(MediaStore.Files.FileColumns.DATA + " like ? ");
        }
        imageSelection = sb.toString();
        sb.delete(0, sb.length());
        sb.append(MediaStore.Files.FileColumns.DATA + " like ? ");
        audioSelection = sb.toString();

        sb.delete(0, sb.length());
        for (int i = 0; i < videoExtensions.length; i++) {
            if (i != 0) {
                sb.append(" or ");
            }
            sb.append(MediaStore.Files.FileColumns.DATA + " like ? ");
        }
        videoSelection = sb.toString();
        sb.delete(0, sb.length());

        sb.append(MediaStore.Files.FileColumns.DATA + " like ? ");
        apkSelection = sb.toString();
        sb.delete(0, sb.length());

        for (int i = 0; i < documentExtensions.length; i++) {
            if (i != 0) {
                sb.append(" or ");
            }
            sb.append(MediaStore.Files.FileColumns.DATA + " like ? ");
        }
        documentSelection = sb.toString();
        sb.delete(0, sb.length());

        for (int i = 0; i < archiveExtensions.length; i++) {
            if (i != 0) {
                sb.append(" or ");
            }
            sb.append(MediaStore.Files.FileColumns.DATA + " like ? ");
        }
        archiveSelection = sb.toString();
        sb.delete(0, sb.length());

        // This selection has one placeholder, filled by the single value in sizeThreshold.
        sb.append(MediaStore.Files.FileColumns.SIZE + " >= ?");
        sizeSelection = sb.toString();
    }

    public final void release() {
        filesUri = null;
        projection = null;

        imageSelection = null;
        imageExtensions = null;

        audioSelection = null;
        audioExtensions = null;

        videoSelection = null;
        videoExtensions = null;

        apkSelection = null;
        apkExtensions = null;

        documentSelection = null;
        documentExtensions = null;

        archiveSelection = null;
        archiveExtensions = null;

        sizeSelection = null;
        sizeThreshold = null;
    }

    /**
     * The accepted type codes are 2, 3, 4, 5, 6 and 8; any other code throws
     * IllegalArgumentException from the first switch. The method returns an empty list when the
     * query returns null.
     */
    public final ArrayList<File> getFilesByType(int type) {
        final ArrayList<File> files = new ArrayList<File>();

        ContentResolver resolver = AppContext.getContext().getContentResolver();
        Uri uri = filesUri;
        String[] projection = this.projection;
        String selections = null;
        switch (type) {
            case 2:
                selections = audioSelection;
                break;
            case 3:
                selections = videoSelection;
                break;
            case 4:
                selections = apkSelection;
                break;
            case 6:
                selections = documentSelection;
                break;
            case 5:
                selections = archiveSelection;
                break;
            case 8:
                selections = sizeSelection;
                break;
            default:
                throw new IllegalArgumentException("type must in FileType");
        }

        String[] selectionsArgs = null;
        switch (type) {
            case 2:
                selectionsArgs = audioExtensions;
                break;
            case 3:
                selectionsArgs = videoExtensions;
                break;
            case 4:
                selectionsArgs = apkExtensions;
                break;
            case 6:
                selectionsArgs = documentExtensions;
                break;
            case 5:
                selectionsArgs = archiveExtensions;
                break;
            case 8:
                selectionsArgs = sizeThreshold;
                break;
            default:
                throw new IllegalArgumentException("type must in FileType");
        }

        // Only codes 3 and 8 set an order, newest modification first and largest first; the other
        // codes leave ordering to the provider.
        String sortOrder = null;
        switch (type) {
            case 2:
                break;
            case 3:
                sortOrder = MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC";
                break;
            case 4:
                break;
            case 6:
                break;
            case 5:
                break;
            case 8:
                sortOrder = MediaStore.Files.FileColumns.SIZE + " DESC";
                break;
            default:
                break;
        }

        Cursor cursor = resolver.query(
                uri,
                projection,
                selections,
                selectionsArgs,
                sortOrder);

        if (cursor != null) {
            // A failure while reading ends the loop silently and keeps the files gathered so far;
            // finally closes the cursor in every case.
            try {
                // DATA is the projection's single column, so this index points at the path.
                int column_index = cursor
                        .getColumnIndex(MediaStore.MediaColumns.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column_index);
                    File file = new File(path);
                    // Rows whose path is missing on disk or is a directory are dropped, so stale
                    // index rows are skipped.
                    if (file.exists() && file.isFile()) {
                        if (type == 8) {
                            // keep only files of at least 50 MB
                            if (file.length() >= 52428800L) {
                                files.add(file);
                            }
                        } else {
                            files.add(file);
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
                cursor = null;
            }
        }
        return files;
    }
}
