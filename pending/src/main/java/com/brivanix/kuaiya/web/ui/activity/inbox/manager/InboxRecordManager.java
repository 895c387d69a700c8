/*
 * Keeps a SQLite table of files received into the inbox category directories. Each row holds the
 * absolute path, a file type code, the name, the size and the time the row was written. init runs
 * one-time migrations from older SharedPreferences path sets, seeds the table from a directory
 * scan, restores it from a JSON backup file when no listed file exists, and computes per-category
 * counters kept in preferences. Inserts, deletes and renames dispatch a file-changed event and ask
 * SyncHandler, given its own HandlerThread's looper, to export the whole table back to that JSON
 * file. A FileWatchCallback on the seven category directories drops rows for deleted files, a
 * LinkStateListener adds rows for linked files, and queries filter by type code, sort in SQL and
 * drop paths missing on disk.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.database.DatabaseHelper;
import com.brivanix.kuaiya.web.manager.DirectoryManager;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.manager.link.LinkStateListener;
import app.handler.DelayedTaskHandler;
import com.brivanix.kuaiya.web.manager.file.event.FileEventManager;
import com.brivanix.kuaiya.web.manager.file.watch.FileWatchCallback;
import com.brivanix.kuaiya.web.manager.file.media.DmAudio;
import com.brivanix.kuaiya.web.ui.activity.inbox.InboxFileUtil;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtil;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.comm.ApkUtil;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.util.comm.FileOpener;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.library.app.AppContext;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收件箱内部文件管理器(使用sqlite记录接收到的文件)
 */
public class InboxRecordManager {

    private static final String TAG = InboxRecordManager.class.getSimpleName();

    /**
     * The path column holds File.getAbsolutePath values and is the key every delete and rename
     * matches with path=?, so callers must pass files whose absolute path equals the stored one.
     */
    private static final String TABLE_INBOX = "inbox_table";
    private static final String COL_PATH = "path";
    private static final String COL_TYPE = "type";
    private static final String COL_NAME = "name";
    private static final String COL_SIZE = "size";
    private static final String COL_TIME = "time";

    /**
     * One-shot flags that make each init step run once per install; KEY_FOR_UPDATE receives the
     * current time whenever the init or set-migration flags are written.
     */
    private static final String KEY_INIT = "pref_key_init";
    private static final String KEY_FOR_UPDATE = "pref_key_for_update";
    private static final String KEY_CHANGE_SET_TO_STRING = "pref_key_change_set_to_string";
    private static final String KEY_SYNC_SHAREDPREF_TO_DATABASE = "pref_key_sync_sharedpref_to_database";
    private static final String KEY_HAS_CALCULATE_FILE_NUM = "pref_key_has_calculate_file_num";
    /**
     * Per-category counters read by getFileCount and getTotalCount; calculateFileCounts fills them
     * once from the table and incrementCount raises one by one.
     */
    private static final String KEY_NUM_IMAGE = "pref_key_num_image";
    private static final String KEY_NUM_AUDIO = "pref_key_num_audio";
    private static final String KEY_NUM_VIDEO = "pref_key_num_video";
    private static final String KEY_NUM_APK = "pref_key_num_apk";
    private static final String KEY_NUM_DOCUMENT = "pref_key_num_document";
    private static final String KEY_NUM_ZIP = "pref_key_num_zip";
    private static final String KEY_NUM_OTHER = "pref_key_num_other";

    // 收件箱中的文件分类
    private static final int FILE_TYPE_ALL = 0;
    /**
     * Values 1 to 4 are also compared directly with FileUtils.getFileType results in the image,
     * audio, video and apk list methods and in openFile, so they must stay equal to that method's
     * codes.
     */
    private static final int FILE_TYPE_IMAGE = 1;
    private static final int FILE_TYPE_AUDIO = 2;
    private static final int FILE_TYPE_VIDEO = 3;
    private static final int FILE_TYPE_APK = 4;
    private static final int FILE_TYPE_DOCUMENT = 5;
    private static final int FILE_TYPE_ZIP = 6;
    private static final int FILE_TYPE_OTHER = 7;

    /**
     * Codes accepted by buildSortOrder; any other value gives no ORDER BY.
     */
    private static final int SORT_BY_NAME = 0;
    private static final int SORT_BY_TIME = 1;
    private static final int SORT_BY_SIZE = 2;

    /**
     * Lazily created by getInstance.
     */
    private static InboxRecordManager instance;

    /**
     * Path of the JSON backup of the whole table, written by syncDatabaseToFile and read back by
     * syncFileToDatabase; it is fixed when the instance is built, from the root directory
     * DirectoryManager reports at that moment.
     */
    private final String dataDir =  DirectoryManager.getInstance().getRootDir()+File.separator+ "data";

    /**
     * Holds the init and migration flags, the category counters and the older JSON path sets, all
     * in the "pref_name_receivefile" file.
     */
    private SharedPreferences prefs;

    private DatabaseHelper dbHelper;
    /**
     * Shared handle reassigned from getWritableDatabase by most methods before use; removeFile,
     * removeFiles and renameFile use a local variable instead.
     */
    private SQLiteDatabase database;
    private FileEventListener fileEventListener;
    private LinkStateListener fileChangeListener;
    /**
     * Set to null by release, which is why notifyChanged checks it before scheduling an export.
     */
    private DelayedTaskHandler<InboxRecordManager> syncHandler;
    private HandlerThread syncThread;

    /**
     * Double-checked creation under the class lock; the first call runs the constructor, which
     * registers watchers and starts the sync thread, but init must still be called separately to
     * run the migrations.
     */
    public static InboxRecordManager getInstance() {
        if (instance == null) {
            synchronized (InboxRecordManager.class) {
                if (instance == null) {
                    instance = new InboxRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * The order is watchers on the category directories, then the sync thread, then the link
     * listener; no database work happens here.
     */
    private InboxRecordManager() {
        prefs = AppContext.getContext().getSharedPreferences("pref_name_receivefile",
                Context.MODE_PRIVATE);
        dbHelper = DatabaseHelper.getInstance();

        fileEventListener = new FileEventListener();
        // FILE_TYPE_ALL yields all seven category directories, so every one of them is watched
        // with the same listener object, which release later unregisters.
        for (String dir : getPathsByType(FILE_TYPE_ALL)) {
            FileEventManager.getInstance().register(dir, fileEventListener);
        }
        initSyncThread();
        registerFileListener();
    }

    /**
     * Creates the background thread that SyncHandler is bound to, so the JSON export requested by
     * notifyChanged is handed to that thread's looper rather than run inline.
     */
    public void initSyncThread() {
        HandlerThread thread = new HandlerThread("WebShareInbox");
        thread.start();
        syncThread = thread;
        // start must come before getLooper, because an unstarted HandlerThread has no looper. 5000
        // is passed to DelayedTaskHandler as its delay.
        syncHandler = new SyncHandler(this, 5000, thread.getLooper());
    }

    /**
     * The listener is kept in a field so release can unregister the same object.
     */
    public void registerFileListener() {
        fileChangeListener = new LinkStateListener() {
            @Override
            public void onLinkFile(File file) {
                // A linked file is recorded under the path InboxFileUtil maps it to. The insert
                // sends its own change notification and sync request.
                insertFile(InboxFileUtil.getInboxFile(file));
            }
        };
        EventDispatcher.getInstance().register(fileChangeListener);
    }

    /**
     * The order matters. Migration must come first, because readPathsFromPrefs calls getString on
     * keys that may still hold a StringSet, and SharedPreferences.getString throws
     * ClassCastException for a key of another type. Importing the directory scan before
     * syncFileToDatabase means that on a first run with files present the table is no longer
     * empty, so the backup file is not replayed on top. Counters are computed only after all
     * inserts, and missing-file cleanup runs last.
     */
    public void init() {
        migrateSetsToString();
        importExistingFiles();
        syncPrefsToDatabase();
        syncFileToDatabase();
        calculateFileCounts();
        cleanMissingFiles();
    }

    /**
     * Undoes the constructor's registrations with the same listener objects. Nulling syncHandler
     * stops notifyChanged from scheduling further exports before the thread is quit and the helper
     * closed.
     */
    public void release() {
        for (String dir : getPathsByType(FILE_TYPE_ALL)) {
            FileEventManager.getInstance().unregister(dir, fileEventListener);
        }
        EventDispatcher.getInstance().unregister(fileChangeListener);
        fileChangeListener = null;
        syncHandler = null;
        if (syncThread != null) {
            syncThread.quit();
            syncThread = null;
        }
        dbHelper.close();
    }

    /**
     * 首次运行时把收件箱目录中已有的文件写入数据库
     */
    public void importExistingFiles() {
        // After the first successful pass, later calls do nothing even if new files appeared;
        // those rows come through the link listener instead.
        if (isInitDone()) {
            return;
        }

        // Each insert fires its own change event and schedule call; a scan of 20 files gives 20
        // events and 20 schedule requests to SyncHandler.
        for (File file : listFilesByType(FILE_TYPE_ALL)) {
            insertFile(file);
        }

        markInitDone();
    }


    private boolean isInitDone() {
        return prefs.getBoolean(KEY_INIT, false);
    }

    /**
     * commit writes synchronously, so the flag is on disk before init continues to the next step.
     */
    private void markInitDone() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_INIT, true);
        editor.putLong(KEY_FOR_UPDATE, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 将旧版本以StringSet保存的文件路径记录转换为JSON字符串保存
     */
    public void migrateSetsToString() {
        // Converts every per-type key, including the all-files key, even though
        // syncPrefsToDatabase later reads only the all-files key.
        if (isSetsMigrated()) {
            return;
        }
        migrateSetForType(FILE_TYPE_ALL);
        migrateSetForType(FILE_TYPE_IMAGE);
        migrateSetForType(FILE_TYPE_AUDIO);
        migrateSetForType(FILE_TYPE_VIDEO);
        migrateSetForType(FILE_TYPE_APK);
        migrateSetForType(FILE_TYPE_DOCUMENT);
        migrateSetForType(FILE_TYPE_ZIP);
        migrateSetForType(FILE_TYPE_OTHER);
        markSetsMigrated();
    }


    private boolean isSetsMigrated() {
        return prefs.getBoolean(KEY_CHANGE_SET_TO_STRING, false);
    }

    private void markSetsMigrated() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_CHANGE_SET_TO_STRING, true);
        editor.putLong(KEY_FOR_UPDATE, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * On an install with no old set, getStringSet returns the empty default and the key is written
     * as "[]". If the key already holds a string, getStringSet throws ClassCastException, which
     * the catch logs, leaving that key unchanged.
     */
    private void migrateSetForType(int type) {
        try {
            String key = getSetKey(type);
            JSONArray newSet = new JSONArray();
            Set<String> oldSet = prefs.getStringSet(key, new HashSet<String>());
            for (String path : oldSet) {
                newSet.put(path);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, newSet.toString());
            editor.putLong(KEY_FOR_UPDATE, System.currentTimeMillis());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the all-files JSON path list from preferences into the table in one transaction, then
     * blanks the old keys.
     */
    public void syncPrefsToDatabase() {
        if (isSyncedToDatabase()) {
            return;
        }

        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            // readPathsFromPrefs has already removed duplicates and reported missing files, so
            // only existing files are inserted here.
            for (File file : readPathsFromPrefs(FILE_TYPE_ALL)) {
                database.insert(TABLE_INBOX, null, buildContentValues(file));
            }
            database.setTransactionSuccessful();
            // clearOldPrefs runs only if every insert succeeded; the rows themselves are committed
            // by endTransaction in the finally block.
            clearOldPrefs();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // The flag is set after the finally block whether or not the transaction committed, so
        // this step runs at most once per install.
        markSyncedToDatabase();
    }


    public boolean isSyncedToDatabase() {
        return prefs.getBoolean(KEY_SYNC_SHAREDPREF_TO_DATABASE, false);
    }

    public void markSyncedToDatabase() {
        // apply writes asynchronously, unlike the commit used by the other flag writers.
        prefs.edit().putBoolean(KEY_SYNC_SHAREDPREF_TO_DATABASE, true).apply();
    }

    /**
     * Empty strings rather than removal: readPathsFromPrefs treats an empty string as an empty
     * array, so a later read finds no paths.
     */
    public void clearOldPrefs() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getSetKey(FILE_TYPE_ALL), "");
        editor.putString(getSetKey(FILE_TYPE_IMAGE), "");
        editor.putString(getSetKey(FILE_TYPE_AUDIO), "");
        editor.putString(getSetKey(FILE_TYPE_VIDEO), "");
        editor.putString(getSetKey(FILE_TYPE_APK), "");
        editor.putString(getSetKey(FILE_TYPE_DOCUMENT), "");
        editor.putString(getSetKey(FILE_TYPE_ZIP), "");
        editor.putString(getSetKey(FILE_TYPE_OTHER), "");
        editor.apply();
    }

    /**
     * Deletes rows whose file no longer exists and reports each one to InboxDataManager. These
     * deletions do not call notifyChanged, so no change event is dispatched and no export is
     * scheduled from here.
     */
    public void cleanMissingFiles() {
        database = dbHelper.getWritableDatabase();
        ArrayList<String> removeList = new ArrayList<>();
        // Paths are gathered and the cursor closed before any delete starts, so the deletes do not
        // run against an open cursor on the same table.
        Cursor cursor = database.query(TABLE_INBOX, new String[]{COL_PATH},
                null, null, null, null, null);

        if (cursor != null) {
            try {
                int colPath = cursor.getColumnIndex(COL_PATH);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(colPath);
                    File file = new File(path);
                    if (!file.exists()) {
                        removeList.add(path);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        database = dbHelper.getWritableDatabase();
        // All deletions share one transaction; an exception in any step leaves
        // setTransactionSuccessful uncalled, and endTransaction then discards the whole batch.
        database.beginTransaction();
        try {
            for (String path : removeList) {
                database.delete(TABLE_INBOX, COL_PATH + "=?", new String[]{path});
                File file = new File(path);
                InboxDataManager.getInstance().onFileMissing(file);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Maps a category to its receiving directory; FILE_TYPE_ALL returns all seven in a fixed
     * order, and an unknown type returns an empty list.
     */
    private ArrayList<String> getPathsByType(int type) {
        ArrayList<String> paths = new ArrayList<>();
        switch (type) {
            case FILE_TYPE_IMAGE:
                paths.add(DirectoryManager.getInstance().getImageDir());
                break;
            case FILE_TYPE_AUDIO:
                paths.add(DirectoryManager.getInstance().getAudioDir());
                break;
            case FILE_TYPE_VIDEO:
                paths.add(DirectoryManager.getInstance().getVideoDir());
                break;
            case FILE_TYPE_APK:
                paths.add(DirectoryManager.getInstance().getApkDir());
                break;
            case FILE_TYPE_DOCUMENT:
                paths.add(DirectoryManager.getInstance().getDocumentDir());
                break;
            case FILE_TYPE_ZIP:
                paths.add(DirectoryManager.getInstance().getZipDir());
                break;
            case FILE_TYPE_OTHER:
                paths.add(DirectoryManager.getInstance().getOtherDir());
                break;
            case FILE_TYPE_ALL:
                paths.add(DirectoryManager.getInstance().getImageDir());
                paths.add(DirectoryManager.getInstance().getAudioDir());
                paths.add(DirectoryManager.getInstance().getVideoDir());
                paths.add(DirectoryManager.getInstance().getApkDir());
                paths.add(DirectoryManager.getInstance().getDocumentDir());
                paths.add(DirectoryManager.getInstance().getZipDir());
                paths.add(DirectoryManager.getInstance().getOtherDir());
                break;
        }
        return paths;
    }

    /**
     * Serialises every row, with all five columns, into a JSON array and overwrites the backup
     * file; it is reached only through SyncHandler.runExport.
     */
    private void syncDatabaseToFile() {
        Logger.debug(TAG, "start sync database to file");
        JSONArray array = new JSONArray();
        database = dbHelper.getWritableDatabase();
        // A null projection selects every column, so the backup keeps the stored type, size and
        // time rather than recomputing them from disk.
        Cursor cursor = database.query(TABLE_INBOX, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                int colPath = cursor.getColumnIndex(COL_PATH);
                int colType = cursor.getColumnIndex(COL_TYPE);
                int colName = cursor.getColumnIndex(COL_NAME);
                int colSize = cursor.getColumnIndex(COL_SIZE);
                int colTime = cursor.getColumnIndex(COL_TIME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(colPath);
                    int type = cursor.getInt(colType);
                    String name = cursor.getString(colName);
                    long size = cursor.getLong(colSize);
                    long time = cursor.getLong(colTime);
                    JSONObject json = new JSONObject();
                    json.put("path", path);
                    json.put("type", type);
                    json.put("name", name);
                    json.put("size", size);
                    json.put("time", time);
                    array.put(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        Logger.debug(TAG, "db data array length is " + array.length());
        // The file is written even when the table is empty, so the backup then holds "[]".
        FileUtils.writeString(new File(dataDir), array.toString());
        Logger.debug(TAG, "end sync database to file");
    }

    /**
     * Restores the table from the JSON backup, but only when the backup exists and the table has
     * no row whose file still exists.
     */
    private void syncFileToDatabase() {
        Logger.debug(TAG, "start sync file to database");
        File dataFile = new File(dataDir);
        if (!dataFile.exists()) {
            Logger.debug(TAG, "file not exits");
        } else {
            Logger.debug(TAG, "file exits");
            // countFiles counts only rows whose file exists on disk. For example, a table with 3
            // rows whose files were all deleted gives 0, so the backup is replayed and its rows
            // are added beside those 3 stale rows.
            if (countFiles(FILE_TYPE_ALL) > 0) {
                Logger.debug(TAG, "db has data");
                // 这里不进行完全的覆盖,只处理对此表没有写入的情况
                return;
            } else {
                Logger.debug(TAG, "db has no data");
                String content = FileUtils.readString(dataFile);
                // An empty backup file inserts nothing.
                if (!TextUtils.isEmpty(content)) {
                    ArrayList<ContentValues> valuesList = new ArrayList<>();
                    try {
                        // A JSONException stops parsing, but objects parsed before it are still
                        // inserted below.
                        JSONArray array = new JSONArray(content);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            ContentValues values = new ContentValues(5);
                            // opt getters fill absent fields with defaults, "" for strings and 0
                            // for numbers, instead of failing.
                            values.put(COL_PATH, json.optString("path"));
                            values.put(COL_TYPE, json.optInt("type"));
                            values.put(COL_NAME, json.optString("name"));
                            values.put(COL_SIZE, json.optLong("size"));
                            values.put(COL_TIME, json.optLong("time"));
                            valuesList.add(values);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logger.debug(TAG, "contentvalues list size is " + valuesList.size());

                    // One transaction for the whole restore, so a failure leaves the table as it
                    // was.
                    database = dbHelper.getWritableDatabase();
                    database.beginTransaction();
                    try {
                        for (ContentValues values : valuesList) {
                            database.insert(TABLE_INBOX, null, values);
                        }
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                    } finally {
                        database.endTransaction();
                    }
                    Logger.debug(TAG, "end sync file to database");
                }
            }

        }
    }

    /**
     * exists is true for inserts and renames and false for removals; the event goes out before the
     * export is scheduled.
     */
    private void notifyChanged(boolean exists, String path) {
        EventDispatcher.getInstance().dispatchFileChanged(path, exists);
        if (syncHandler != null) {
            syncHandler.schedule();
        }
    }

    /**
     * 首次运行时根据数据库统计各类文件个数并保存
     */
    private void calculateFileCounts() {
        // Runs once; afterwards the counters change only through incrementCount.
        boolean calculated = prefs.getBoolean(KEY_HAS_CALCULATE_FILE_NUM, false);
        if (calculated) {
           return;
        }
        // Each counter counts only rows whose file still exists, because countFiles checks the
        // disk.
        prefs.edit().putInt(KEY_NUM_IMAGE, countFiles(FILE_TYPE_IMAGE))
                .putInt(KEY_NUM_AUDIO, countFiles(FILE_TYPE_AUDIO))
                .putInt(KEY_NUM_VIDEO, countFiles(FILE_TYPE_VIDEO))
                .putInt(KEY_NUM_APK, countFiles(FILE_TYPE_APK))
                .putInt(KEY_NUM_DOCUMENT, countFiles(FILE_TYPE_DOCUMENT))
                .putInt(KEY_NUM_ZIP, countFiles(FILE_TYPE_ZIP))
                .putInt(KEY_NUM_OTHER, countFiles(FILE_TYPE_OTHER))
                .putBoolean(KEY_HAS_CALCULATE_FILE_NUM, true).apply();
    }

    /**
     * 插入一条文件数据并触发通知
     */
    private synchronized void insertFile(File file) {
        // synchronized on this instance, like removeFile, removeFiles and renameFile, so these
        // four writers never overlap.
        database = dbHelper.getWritableDatabase();
        database.insert(TABLE_INBOX, null, buildContentValues(file));
        notifyChanged(true, file.getAbsolutePath());
    }

    /**
     * 删除一条文件数据并触发通知
     */
    public synchronized void removeFile(File file) {
        // Deletes by exact absolute path; if no row matches, nothing is deleted but the
        // notification is still sent.
        String absolutePath = file.getAbsolutePath();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_INBOX, COL_PATH + "=?", new String[]{absolutePath});
        notifyChanged(false, file.getAbsolutePath());
    }

    /**
     * 删除一组文件数据并触发通知
     */
    public synchronized void removeFiles(ArrayList<File> files) {
        // All deletes share one transaction, and a single notification with an empty path follows
        // for the whole batch, whether or not the transaction committed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (File file : files) {
                db.delete(TABLE_INBOX, COL_PATH + "=?", new String[]{file.getAbsolutePath()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        notifyChanged(false, "");
    }

    /**
     * 更新一条文件数据并触发通知
     */
    public synchronized void renameFile(File oldFile, File newFile) {
        // The row found by the old path gets every column from the new file, including a fresh
        // time. If no row has the old path, nothing is updated but the notification is still sent.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update(TABLE_INBOX, buildContentValues(newFile), COL_PATH + "=?",
                new String[]{oldFile.getAbsolutePath()});
        notifyChanged(true, newFile.getAbsolutePath());
    }

    /**
     * 生成ContentValues
     */
    private ContentValues buildContentValues(File file) {
        // The time column is the moment of recording, not the file's modification time; a missing
        // file gives length 0 per java.io.File.
        ContentValues values = new ContentValues();
        values.put(COL_PATH, file.getAbsolutePath());
        values.put(COL_TYPE, FileUtils.getFileType(file));
        values.put(COL_NAME, file.getName());
        values.put(COL_SIZE, file.length());
        values.put(COL_TIME, System.currentTimeMillis());
        return values;
    }

    /**
     * Returns existing files of one category in SQL sort order; rows whose file is gone are
     * skipped without being deleted, so the list can be shorter than the row count.
     */
    public ArrayList<File> queryFiles(int fileType, int sortType) {
        ArrayList<File> files = new ArrayList<>();
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query(TABLE_INBOX, new String[]{COL_PATH},
                buildTypeSelection(fileType), buildTypeArgs(fileType), null, null, buildSortOrder(sortType));
        if (cursor != null) {
            try {
                int colPath = cursor.getColumnIndex(COL_PATH);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(colPath);
                    File file = new File(path);
                    if (file.exists()) {
                        files.add(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return files;
    }

    /**
     * Counts by walking the rows and checking each path on disk; a table of 5 image rows with 2
     * files deleted returns 3 for FILE_TYPE_IMAGE.
     */
    public int countFiles(int fileType) {
        int count = 0;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            cursor = database.query(TABLE_INBOX, new String[]{COL_PATH},
                    buildTypeSelection(fileType), buildTypeArgs(fileType), null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            try {
                int colPath = cursor.getColumnIndex(COL_PATH);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(colPath);
                    File file = new File(path);
                    if (file.exists()) {
                        count++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * FILE_TYPE_ALL returns null, which buildTypeArgs matches with null arguments, so the query
     * has no WHERE clause and spans the whole table.
     */
    private String buildTypeSelection(int fileType) {
        switch (fileType) {
            case FILE_TYPE_ALL:
                return null;
            case FILE_TYPE_IMAGE:
            case FILE_TYPE_AUDIO:
            case FILE_TYPE_VIDEO:
            case FILE_TYPE_APK:
            case FILE_TYPE_DOCUMENT:
            case FILE_TYPE_ZIP:
            case FILE_TYPE_OTHER:
                return COL_TYPE + "=?";
        }
        return COL_TYPE + "=?";
    }

    // 分类对应数据库中type列的值：文档为6，压缩包为5，其他为0
    private String[] buildTypeArgs(int fileType) {
        // Produces the single argument for the type=? selection; for image, audio, video and apk
        // the category constant is itself the stored code.
        switch (fileType) {
            case FILE_TYPE_ALL:
                return null;
            case FILE_TYPE_IMAGE:
                return new String[]{String.valueOf(FILE_TYPE_IMAGE)};
            case FILE_TYPE_AUDIO:
                return new String[]{String.valueOf(FILE_TYPE_AUDIO)};
            case FILE_TYPE_VIDEO:
                return new String[]{String.valueOf(FILE_TYPE_VIDEO)};
            case FILE_TYPE_APK:
                return new String[]{String.valueOf(FILE_TYPE_APK)};
            case FILE_TYPE_DOCUMENT:
                // The type column holds FileUtils.getFileType values, so this filter must match the
                // literal 6 used in listDocumentFiles, and the zip filter must match the literal 5
                // in listZipFiles. Changing one side alone makes what is listed differ from what
                // is counted.
                return new String[]{String.valueOf(FILE_TYPE_ZIP)};
            case FILE_TYPE_ZIP:
                return new String[]{String.valueOf(FILE_TYPE_DOCUMENT)};
            case FILE_TYPE_OTHER:
                return new String[]{String.valueOf(0)};
        }
        return null;
    }

    /**
     * Names sort ascending, while time and size sort descending so the newest or largest come
     * first; null leaves the order to SQLite.
     */
    private String buildSortOrder(int sortType) {
        switch (sortType) {
            case SORT_BY_NAME:
                return COL_NAME + " ASC";
            case SORT_BY_TIME:
                return COL_TIME + " DESC";
            case SORT_BY_SIZE:
                return COL_SIZE + " DESC";
        }
        return null;
    }

    /**
     * 获取收件箱所有文件个数
     */
    public int getTotalCount() {
        // Sums the stored counters instead of querying the table; the stray plus signs are unary
        // and change nothing, so image 3 plus video 2 with the rest 0 gives 5.
        return 0
                + getFileCount(FILE_TYPE_IMAGE)
                + getFileCount(FILE_TYPE_VIDEO) +
                + getFileCount(FILE_TYPE_AUDIO) +
                + getFileCount(FILE_TYPE_APK) +
                + getFileCount(FILE_TYPE_DOCUMENT) +
                + getFileCount(FILE_TYPE_ZIP) +
                + getFileCount(FILE_TYPE_OTHER);
    }

    /**
     * 获取指定类型的文件个数
     */
    public int getFileCount(int type) {
        // Returns 0 for a category whose counter has never been written.
        String key = getCountKey(type);
        return prefs.getInt(key, 0);
    }

    /**
     * Read-then-write on preferences with apply, so the new value is visible to later reads at
     * once, while the disk write is asynchronous.
     */
    public void incrementCount(int type) {
        String key = getCountKey(type);
        int count = prefs.getInt(key, 0);
        prefs.edit().putInt(key, count + 1).apply();
    }

    private String getCountKey(int type) {
        String key = "";
        switch (type) {
            case FILE_TYPE_IMAGE:
                key = KEY_NUM_IMAGE;
                break;
            case FILE_TYPE_AUDIO:
                key = KEY_NUM_AUDIO;
                break;
            case FILE_TYPE_VIDEO:
                key = KEY_NUM_VIDEO;
                break;
            case FILE_TYPE_APK:
                key = KEY_NUM_APK;
                break;
            case FILE_TYPE_DOCUMENT:
                key = KEY_NUM_DOCUMENT;
                break;
            case FILE_TYPE_ZIP:
                key = KEY_NUM_ZIP;
                break;
            case FILE_TYPE_OTHER:
                key = KEY_NUM_OTHER;
                break;
        }
        return key;
    }

    /**
     * Maps a category to its chart colour resource, then resolves it through AppContextHolder.
     */
    public int getPieColor(int fileType) {
        int resColor = 0;
        switch (fileType) {
            case FILE_TYPE_IMAGE:
                resColor = R.color.piechart_image;
                break;
            case FILE_TYPE_AUDIO:
                resColor = R.color.piechart_audio;
                break;
            case FILE_TYPE_VIDEO:
                resColor = R.color.piechart_video;
                break;
            case FILE_TYPE_APK:
                resColor = R.color.piechart_apk;
                break;
            case FILE_TYPE_DOCUMENT:
                resColor = R.color.piechart_document;
                break;
            case FILE_TYPE_ZIP:
                resColor = R.color.piechart_zip;
                break;
            case FILE_TYPE_OTHER:
                resColor = R.color.piechart_other;
                break;
        }

        return AppContextHolder.getColor(resColor);
    }

    /**
     * 打开文件
     */
    public void openFile(final File file) {
        // A missing file only shows a toast; its row is left in the table.
        if (!file.exists()) {
            ToastHelper.show(R.string.comm_file_not_exits);
            return;
        }
        // Only apk files (code 4) get special handling; every other type is handed to FileOpener.
        switch (FileUtils.getFileType(file)) {
            case FILE_TYPE_APK:
                if (ApkUtil.isValidApk(file)) {
                    String pkg = ApkUtil.getPackageName(file);
                    long installVersion = ApkUtil.getVersionCode(pkg);
                    long thisVersion = ApkUtil.getFileVersionCode(file);
                    // Any difference in version code, higher or lower, goes straight to the
                    // installer; only an equal version reaches the dialog.
                    if (thisVersion != installVersion) {
                        ApkUtil.installApk(file);
                    } else {
                        // The dialog shows the installed app's name and the file's app name and
                        // offers cancel, install again or open the installed app.
                        String installName = ApkUtil.getInstalledAppName(pkg);
                        String thisName = ApkUtil.getAppName(file);
                        DialogUtil.showDialog(AppContext.getCurrentActivity(), R.string.comm_tip,
                                String.format(AppContextHolder.getString(R.string.inbox_install_apk), installName, thisName), true,
                                R.string.comm_cancel,null,
                                R.string.inbox_install_again, new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        ApkUtil.installApk(file);
                                    }
                                }, R.string.comm_open, new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        ApkUtil.openApk(file);
                                    }
                                });
                    }
                } else {
                    // A file whose contents do not pass isValidApk is still passed to the
                    // installer.
                    ApkUtil.installApk(file);
                }
                break;
            default:
                FileOpener.open(file);
        }
    }

    /**
     * Scans the category directory on disk, not the table; unknown types give an empty list.
     */
    private ArrayList<File> listFilesByType(int type) {
        ArrayList<File> listFiles;
        switch (type) {
            case FILE_TYPE_IMAGE:
                listFiles = listImageFiles();
                break;
            case FILE_TYPE_AUDIO:
                listFiles = listAudioFiles();
                break;
            case FILE_TYPE_VIDEO:
                listFiles = listVideoFiles();
                break;
            case FILE_TYPE_APK:
                listFiles = listApkFiles();
                break;
            case FILE_TYPE_DOCUMENT:
                listFiles = listDocumentFiles();
                break;
            case FILE_TYPE_ZIP:
                listFiles = listZipFiles();
                break;
            case FILE_TYPE_OTHER:
                listFiles = listOtherFiles();
                break;
            case FILE_TYPE_ALL:
                listFiles = listAllFiles();
                break;
            default:
                listFiles = new ArrayList<>();
                break;
        }
        return listFiles;
    }

    /**
     * Concatenates the seven category scans in a fixed order; a file is listed once per directory
     * it sits in.
     */
    private ArrayList<File> listAllFiles() {
        ArrayList<File> files = new ArrayList<>();
        files.addAll(listImageFiles());
        files.addAll(listAudioFiles());
        files.addAll(listVideoFiles());
        files.addAll(listApkFiles());
        files.addAll(listDocumentFiles());
        files.addAll(listZipFiles());
        files.addAll(listOtherFiles());
        return files;
    }

    private ArrayList<File> listImageFiles() {
        final ArrayList<File> files = new ArrayList<>();
        File dir = new File(DirectoryManager.getInstance().getImageDir());
        // accept always returns false, so the array from listFiles stays empty and matching files
        // are collected through the closure instead. If the directory is missing, listFiles
        // returns null without calling the filter and the list stays empty.
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (FileUtils.getFileType(f) == FILE_TYPE_IMAGE) {
                    files.add(f);
                }
                return false;
            }
        });
        return files;
    }

    private ArrayList<File> listAudioFiles() {
        final ArrayList<File> files = new ArrayList<>();
        File dir = new File(DirectoryManager.getInstance().getAudioDir());
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (FileUtils.getFileType(f) == FILE_TYPE_AUDIO) {
                    files.add(f);
                }
                return false;
            }
        });
        return files;
    }

    private ArrayList<File> listVideoFiles() {
        final ArrayList<File> files = new ArrayList<>();
        File dir = new File(DirectoryManager.getInstance().getVideoDir());
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (FileUtils.getFileType(f) == FILE_TYPE_VIDEO) {
                    files.add(f);
                }
                return false;
            }
        });
        return files;
    }

    private ArrayList<File> listApkFiles() {
        final ArrayList<File> files = new ArrayList<>();
        File dir = new File(DirectoryManager.getInstance().getApkDir());
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (FileUtils.getFileType(f) == FILE_TYPE_APK) {
                    files.add(f);
                }
                return false;
            }
        });
        return files;
    }

    private ArrayList<File> listDocumentFiles() {
        final ArrayList<File> files = new ArrayList<>();
        File dir = new File(DirectoryManager.getInstance().getDocumentDir());
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // 文档的文件类型值为6
                if (FileUtils.getFileType(f) == 6) {
                    files.add(f);
                }
                return false;
            }
        });
        return files;
    }

    private ArrayList<File> listZipFiles() {
        final ArrayList<File> files = new ArrayList<>();
        File dir = new File(DirectoryManager.getInstance().getZipDir());
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // 压缩包的文件类型值为5
                if (FileUtils.getFileType(f) == 5) {
                    files.add(f);
                }
                return false;
            }
        });
        return files;
    }

    private ArrayList<File> listOtherFiles() {
        final ArrayList<File> files = new ArrayList<>();
        File dir = new File(DirectoryManager.getInstance().getOtherDir());
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // No type check here: every entry in the directory is accepted, subdirectories
                // included.
                files.add(f);
                return false;
            }
        });
        return files;
    }


    /**
     * Reads the JSON path list kept under the given type's key and returns the files that exist,
     * with no duplicates and in no set order.
     */
    @Deprecated
    private ArrayList<File> readPathsFromPrefs(int type) {
        HashSet<File> files = new HashSet<>();
        String key = getSetKey(type);
        try {
            String setStr = prefs.getString(key, "");
            JSONArray set = new JSONArray();
            // A missing or blank value falls back to an empty array, so nothing is returned.
            if (!TextUtils.isEmpty(setStr)) {
                set = new JSONArray(setStr);
            }
            for (int i = 0; i < set.length(); i++) {
                String path = set.optString(i);
                File file = new File(path);
                if (file.exists()) {
                    files.add(file);
                    continue;
                }
                // Paths that no longer exist are reported to InboxDataManager and left out of the
                // result.
                InboxDataManager.getInstance().onFileMissing(file);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>(files);
    }

    /**
     * 旧版本SharedPreference中记录各类文件路径的key
     */
    @Deprecated
    private String getSetKey(int type) {
        // Unknown types share the "other" key.
        String key;
        switch (type) {
            case FILE_TYPE_ALL:
                key = "pref_key_all";
                break;
            case FILE_TYPE_IMAGE:
                key = "pref_key_image";
                break;
            case FILE_TYPE_AUDIO:
                key = "pref_key_audio";
                break;
            case FILE_TYPE_VIDEO:
                key = "pref_key_video";
                break;
            case FILE_TYPE_APK:
                key = "pref_key_apk";
                break;
            case FILE_TYPE_DOCUMENT:
                key = "pref_key_document";
                break;
            case FILE_TYPE_ZIP:
                key = "pref_key_zip";
                break;
            case FILE_TYPE_OTHER:
                key = "pref_key_other";
                break;
            default:
                key = "pref_key_other";
                break;
        }
        return key;
    }

    /**
     * Acts only on deletion events from the watched directories: it removes the row, which
     * notifies and schedules an export, and then tells InboxDataManager.
     */
    private class FileEventListener implements FileWatchCallback {

        @Override
        public void onFileChanged(boolean created, String path) {
            // Creation events are ignored here; new rows arrive through the link listener or the
            // first-run scan.
            if (!created) {
                File file = new File(path);
                removeFile(file);
                InboxDataManager.getInstance().onFileRemoved(file);
            }
        }
    }

    /**
     * Only the file and audio fields are lowercased, so the caller must pass a lowercase keyword;
     * for "Song.mp3", "song" matches and "Song" does not. Non-audio files are matched by name
     * alone.
     */
    public static boolean matchesSearch(File file, String keyword) {
        if (file.getName().toLowerCase(Locale.getDefault()).contains(keyword)) {
            return true;
        }
        if (FileUtils.isAudioFile(file)) {
            DmAudio audio = DmAudio.fromFile(file);
            return audio.artist.toLowerCase(Locale.getDefault()).contains(keyword)
                    || audio.album.toLowerCase(Locale.getDefault()).contains(keyword);
        }
        return false;
    }

    /**
     * A static nested class reaches the manager only through DelayedTaskHandler.getOwner, never
     * through an implicit outer reference.
     */
    private static class SyncHandler extends DelayedTaskHandler<InboxRecordManager> {

        public SyncHandler(InboxRecordManager owner, int delay, Looper looper) {
            super(owner, delay, looper);
        }

        /**
         * Override called by DelayedTaskHandler; it writes the whole table to the backup file
         * through syncDatabaseToFile.
         */
        @Override
        public void runExport() {
            InboxRecordManager manager = getOwner();
            // getOwner can yield null; in that case no sync runs.
            if (isNullManager(manager)) {
                return;
            }
            manager.syncDatabaseToFile();
        }

        private boolean isNullManager(InboxRecordManager manager) {
            return manager == null;
        }
    }
}
