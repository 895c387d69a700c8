/*
 * Keeps a SQLite table, "inbox_table", of received files (path, type, name, size, time) and
 * mirrors it into a JSON file at dataPath. start() must run its steps in a fixed order. First it
 * converts legacy string-set preferences to JSON strings, then it records the receive directories
 * on first run and migrates the legacy preference paths into the table. Next it restores rows from
 * the JSON file when the table has no live rows, prunes rows whose files are gone, and subscribes
 * to FileReceiver and FileScanner. Each single or batch edit calls notifyChanged, which tells
 * InboxChangeNotifier and schedules an export on a dedicated handler thread. queryFiles and
 * countFiles take a category number, which typeArgs maps to stored type codes.
 */
package app.webshare.inbox;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import app.feature.storage.StoragePathManager;
import app.file.util.FileUtils;
import app.handler.DelayedTaskHandler;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.file.FileScanListener;
import com.brivanix.kuaiya.web.manager.file.FileScanner;
import app.webshare.db.InboxDatabaseHelper;
import app.webshare.directory.ReceiveDirectories;
import app.webshare.notify.InboxChangeNotifier;
import app.webshare.transfer.FileReceiver;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类存放收到的文件路径
 */
public class InboxManager {
    /**
     * 延迟将数据库内容导出为JSON文件
     */
    private static class InboxHandler extends DelayedTaskHandler<InboxManager> {
        /**
         * The owner and the 5000 ms delay are handed to DelayedTaskHandler, and the looper decides
         * which thread runExport runs on.
         */
        public InboxHandler(InboxManager owner, int syncDelayMillis, Looper looper) {
            super(owner, syncDelayMillis, looper);
        }

        /**
         * This is the deferred task that notifyChanged schedules after every change, and it
         * rewrites the JSON file from the current table.
         */
        @Override
        public void runExport() {
            InboxManager owner = getOwner();
            if (isOwnerGone(owner)) return;
            owner.exportDatabaseToJson();
        }

        /**
         * getOwner() can return null once the manager is unreachable, so the export is skipped
         * rather than dereferencing it.
         */
        private boolean isOwnerGone(InboxManager owner) {
            return owner == null;
        }
    }

    /**
     * This is set once by getInstance under the class lock and is never cleared by release().
     */
    private static InboxManager instance;

    /**
     * This is the JSON backup file (a file, not a directory) at "<storage root>/data", which
     * exportDatabaseToJson writes and importJsonFile reads.
     */
    private final String dataPath;

    private InboxDatabaseHelper dbHelper;

    /**
     * This is created in startFileWatcher and unregistered in release(), so release() before
     * start() finds it null.
     */
    private EventListenerProxy fileWatcher;

    /**
     * This is created in the constructor, so notifyChanged can schedule exports even before
     * start() runs.
     */
    private DelayedTaskHandler<InboxManager> handler;

    /**
     * This is assigned by startScanner, the last step of start(), and stopped in release().
     */
    private FileScanner scanner;

    /**
     * This caches the preferences weakly, and getPrefs re-reads them from the context whenever the
     * referent has been cleared.
     */
    private WeakReference<SharedPreferences> prefsRef;

    /**
     * The handler thread is started here rather than in start(), so the export handler exists as
     * soon as the singleton does.
     */
    protected InboxManager() {
        dataPath = StoragePathManager.getInstance().getRootPath() + File.separator + "data";
        dbHelper = InboxDatabaseHelper.getInstance();
        startHandlerThread();
    }

    /**
     * Uses double-checked locking, so only the first caller pays for the lock and construction,
     * and later calls return the same instance.
     */
    public static InboxManager getInstance() {
        if (null == instance) {
            synchronized (InboxManager.class) {
                if (null == instance) {
                    instance = new InboxManager();
                }
            }
        }
        return instance;
    }

    /**
     * The order matters because readPrefFiles parses the legacy keys as JSON strings, so
     * convertPrefSetsToJson must run first. importJsonFile counts rows, so it sees whatever
     * initializeOnFirstRun and migrateLegacyPrefs inserted. For example, a first run that finds
     * three files on disk leaves three live rows, so the JSON restore is skipped.
     */
    public void start() {
        convertPrefSetsToJson();
        initializeOnFirstRun();
        migrateLegacyPrefs();
        importJsonFile();
        removeMissingFiles();
        startFileWatcher();
        startScanner();
    }

    /**
     * The four shutdown steps share one try block, so the first call that throws ends the release
     * and the later steps are not run.
     */
    public void release() {
        try {
            handler.stop();
            dbHelper.close();
            fileWatcher.unregisterAll();
            scanner.stop();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * HandlerThread.getLooper() blocks until the new thread has prepared its looper, so the
     * handler is bound to "WebShareInbox" and exports run off the caller's thread.
     */
    public void startHandlerThread() {
        HandlerThread thread = new HandlerThread("WebShareInbox");
        thread.start();
        handler = new InboxHandler(this, 5000, thread.getLooper());
    }

    public void startScanner() {
        // A file deleted or moved out of a receive directory (other than a .nomedia marker) drops
        // that path from the table. The work is moved to the thread pool so the database delete
        // does not run on the scanner's (main-thread) callback.
        scanner = new FileScanner(new FileScanListener() {
            @Override
            public void onFileChanged(boolean deleted, final String path) {
                if (!deleted || ".nomedia".equals(new File(path).getName())) return;
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(path);
                        InboxManager.this.removeFile(file);
                    }
                });
            }
        });

        // Category 0 gives all seven receive directories, so a deletion in any of them reaches
        // removeFile.
        scanner.start(getScanDirectories(0));
    }

    /**
     * On the first run only, every file already in the receive directories is inserted with the
     * current time. The pref_key_init flag then keeps later starts from inserting them again.
     */
    public void initializeOnFirstRun() {
        if (isInitialized()) return;
        for (File file : listFilesByType(0)) {
            insertFile(file);
        }
        markInitialized();
    }

    /**
     * Legacy paths from the "all" key are inserted in one transaction, after which the keys are
     * blanked and the sync flag is set. The flag is set whenever the outer block is reached
     * without throwing, including after a caught insert failure, so the migration is attempted
     * only once.
     */
    private void migrateLegacyPrefs() {
        try {
            if (isSyncedToDatabase()) return;
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (File file : readPrefFiles(0)) {
                    db.insert("inbox_table", null, buildValues(file));
                }
                db.setTransactionSuccessful();
                // The keys are blanked only after setTransactionSuccessful, so an exception during
                // the inserts leaves the legacy paths in place.
                clearPrefKeys();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                endTransactionSafely(db);
            }
            markSyncedToDatabase();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the eight category keys, 7 mapping to "pref_key_other", is overwritten with an empty
     * string, which readPrefFiles treats as an empty list.
     */
    private void clearPrefKeys() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefKeyFor(0), "");
        editor.putString(prefKeyFor(1), "");
        editor.putString(prefKeyFor(2), "");
        editor.putString(prefKeyFor(3), "");
        editor.putString(prefKeyFor(4), "");
        editor.putString(prefKeyFor(5), "");
        editor.putString(prefKeyFor(6), "");
        editor.putString(prefKeyFor(7), "");
        editor.apply();
    }

    /**
     * This works in two passes. It first collects the paths of rows whose files no longer exist
     * and closes the cursor, then deletes those rows in one transaction.
     */
    private void removeMissingFiles() {
        final ArrayList<String > deletedList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getWritableDatabase();
            c = db.query("inbox_table", new String[] {
                    "path",
            }, null, null, null, null, null);
            if (c != null) {
                int pathIndex = c.getColumnIndex("path");
                while (c.moveToNext()) {
                    String path = c.getString(pathIndex);
                    if (!new File(path).exists()) {
                        deletedList.add(path);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // db stays null only if getWritableDatabase threw, and in that case the delete pass is
        // skipped.
        if (db != null) {
            try {
                db.beginTransaction();
                for (String path : deletedList) {
                    db.delete("inbox_table", "path=?", new String[] {
                            path
                    });
                }
                db.setTransactionSuccessful();
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                endTransactionSafely(db);
            }
        }
    }

    /**
     * Each file that FileReceiver reports is inserted through insertFile, which also notifies
     * listeners and schedules an export.
     */
    private void startFileWatcher() {
        fileWatcher = new EventListenerProxy();
        fileWatcher.register(FileReceiver.getInstance(), new FileReceiver.OnFileReceivedListener() {

            @Override
            public void onFileReceived(File file) {
                insertFile(file);
            }
        });
    }

    /**
     * Runs on the handler thread and reads every row into a JSONArray of objects with the five
     * columns, such as [{"path":"/r/a.jpg","type":1,"name":"a.jpg","size":2048,"time":…}].
     */
    private void exportDatabaseToJson() {
        JSONArray array = new JSONArray();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("inbox_table", null, null, null, null, null, null);
            if (null != cursor) {
                int pathIndex = cursor.getColumnIndex("path");
                int typeIndex = cursor.getColumnIndex("type");
                int nameIndex = cursor.getColumnIndex("name");
                int sizeIndex = cursor.getColumnIndex("size");
                int timeIndex = cursor.getColumnIndex("time");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathIndex);
                    int type = cursor.getInt(typeIndex);
                    String name = cursor.getString(nameIndex);
                    long size = cursor.getLong(sizeIndex);
                    long time = cursor.getLong(timeIndex);
                    JSONObject object = new JSONObject();
                    object.put("path", path);
                    object.put("type", type);
                    object.put("name", name);
                    object.put("size", size);
                    object.put("time", time);
                    array.put(object);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The file is written even when the query failed, in which case it holds only the rows
        // read before the failure, possibly "[]".
        FileUtils.writeString(new File(dataPath), array.toString());
    }

    /**
     * Restores rows from the JSON backup only when the file exists, is non-empty and the table has
     * no row whose file still exists. The same JSON shape that exportDatabaseToJson writes is read
     * back here.
     */
    private void importJsonFile() {
        File file = new File(dataPath);
        if (!file.exists()) return;
        int count = countFiles(0);
        // countFiles(0) counts only rows whose files exist, so a table holding only stale rows
        // still allows the restore.
        if (count > 0) return;
        String json = FileUtils.readString(file);
        if (TextUtils.isEmpty(json)) return;
        ArrayList<ContentValues> valuesList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ContentValues values = new ContentValues(5);
                values.put("path", object.optString("path"));
                values.put("type", object.optInt("type"));
                values.put("name", object.optString("name"));
                values.put("size", object.optLong("size"));
                values.put("time", object.optLong("time"));
                valuesList.add(values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing stopped partway, the objects parsed before the error are still inserted.
        // Missing keys come through as "" or 0 from the opt* getters.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                db.insert("inbox_table", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            endTransactionSafely(db);
        }
    }

    /**
     * Synchronized with removeFile, removeFiles and replaceFile, so single edits from the
     * receiver, the scanner and callers do not interleave.
     */
    private synchronized void insertFile(File file) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert("inbox_table", null, buildValues(file));
        notifyChanged(true, file.getAbsolutePath());
    }

    /**
     * Runs once, guarded by pref_key_change_set_to_string, converting all eight category keys
     * before the flag is set.
     */
    public void convertPrefSetsToJson() {
        boolean isStringSetConverted = isStringSetConverted();
        if (!isStringSetConverted) {
            convertPrefKey(0);
            convertPrefKey(1);
            convertPrefKey(2);
            convertPrefKey(3);
            convertPrefKey(4);
            convertPrefKey(5);
            convertPrefKey(6);
            convertPrefKey(7);
            markStringSetConverted();
        }
    }

    /**
     * Rewrites one key from a string set to a JSON array string of the same paths. An absent key
     * falls back to an empty set and is stored as "[]".
     */
    private void convertPrefKey(int type) {
        try {
            String prefKey = prefKeyFor(type);
            HashSet<String> oldSet = (HashSet<String>) getPrefs().getStringSet(prefKey, new HashSet<String>());
            JSONArray array = new JSONArray();
            for (String path : oldSet) {
                array.put(path);
            }
            SharedPreferences pref = getPrefs();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(prefKey, array.toString());
            // pref_key_for_update is restamped with the current time on every conversion and on
            // each flag set.
            editor.putLong("pref_key_for_update", System.currentTimeMillis());
            editor.apply();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the next two checks read the three one-time migration flags, each defaulting to
     * false.
     */
    private boolean isSyncedToDatabase() {
        return getPrefs().getBoolean("pref_key_sync_sharedpref_to_database", false);
    }

    private boolean isInitialized() {
        return getPrefs().getBoolean("pref_key_init", false);
    }

    private boolean isStringSetConverted() {
        return getPrefs().getBoolean("pref_key_change_set_to_string", false);
    }

    /**
     * Category numbers here match listFilesByType and typeArgs (4 is documents, 6 is APKs). 0
     * returns all seven directories, and any other value returns an empty list.
     */
    private ArrayList<String> getScanDirectories(int type) {
        ArrayList<String> paths = new ArrayList<>();
        switch (type) {
            case 0:
                paths.add(ReceiveDirectories.getInstance().getImageDir());
                paths.add(ReceiveDirectories.getInstance().getAudioDir());
                paths.add(ReceiveDirectories.getInstance().getVideoDir());
                paths.add(ReceiveDirectories.getInstance().getApkDir());
                paths.add(ReceiveDirectories.getInstance().getDocumentDir());
                paths.add(ReceiveDirectories.getInstance().getZipDir());
                paths.add(ReceiveDirectories.getInstance().getOtherDir());
                break;
            case 1:
                paths.add(ReceiveDirectories.getInstance().getImageDir());
                break;
            case 2:
                paths.add(ReceiveDirectories.getInstance().getAudioDir());
                break;
            case 3:
                paths.add(ReceiveDirectories.getInstance().getVideoDir());
                break;
            case 4:
                paths.add(ReceiveDirectories.getInstance().getDocumentDir());
                break;
            case 5:
                paths.add(ReceiveDirectories.getInstance().getZipDir());
                break;
            case 6:
                paths.add(ReceiveDirectories.getInstance().getApkDir());
                break;
            case 7:
                paths.add(ReceiveDirectories.getInstance().getOtherDir());
                break;
        }
        return paths;
    }

    /**
     * The cached instance is held weakly and re-fetched when cleared. This returns null when
     * AppContextHolder has no context, and callers dereference the result directly.
     */
    private SharedPreferences getPrefs() {
        if ((prefsRef == null || prefsRef.get() == null)) {
            Context context = AppContextHolder.getContext();
            if (context!= null) {
                SharedPreferences prefs = context.getSharedPreferences("pref_name_receivefile", Context.MODE_PRIVATE);
                prefsRef = new WeakReference<>(prefs);
            }
        }
        return prefsRef != null ? prefsRef.get() : null;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * following read already sees the flag.
     */
    private void markSyncedToDatabase() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_key_sync_sharedpref_to_database", true);
        editor.apply();
    }

    private void markInitialized() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_key_init", true);
        editor.putLong("pref_key_for_update", System.currentTimeMillis());
        editor.apply();
    }

    private void markStringSetConverted() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_key_change_set_to_string", true);
        editor.putLong("pref_key_for_update", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * This uses the same category numbering as getScanDirectories, and an unknown value yields an
     * empty list.
     */
    private ArrayList<File> listFilesByType(int type) {
        ArrayList<File> files = new ArrayList<>();
        switch (type) {
            case 0:
                files.addAll(listAllFiles());
                break;
            case 1:
                files.addAll(listImageFiles());
                break;
            case 2:
                files.addAll(listAudioFiles());
                break;
            case 3:
                files.addAll(listVideoFiles());
                break;
            case 4:
                files.addAll(listDocumentFiles());
                break;
            case 5:
                files.addAll(listZipFiles());
                break;
            case 6:
                files.addAll(listApkFiles());
                break;
            case 7:
                files.addAll(listOtherFiles());
                break;
        }
        return files;
    }

    /**
     * The result concatenates each directory's listing in this order and is not de-duplicated.
     */
    private ArrayList<File> listAllFiles() {
        ArrayList<File> list = new ArrayList<>();
        list.addAll(listImageFiles());
        list.addAll(listAudioFiles());
        list.addAll(listVideoFiles());
        list.addAll(listApkFiles());
        list.addAll(listDocumentFiles());
        list.addAll(listZipFiles());
        list.addAll(listOtherFiles());
        return list;
    }

    /**
     * The filter collects matches into the outer list and always returns false, so listFiles' own
     * result is discarded. A missing directory makes listFiles return null without calling the
     * filter, which leaves the list empty.
     */
    private ArrayList<File> listImageFiles() {
        final ArrayList<File> list = new ArrayList<>();
        new File(ReceiveDirectories.getInstance().getImageDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only entries whose detected type is 1 are kept, so files of another type in the
                // image directory are ignored. The other per-directory listers follow the same
                // pattern with their own codes.
                if (FileUtils.getFileType(file) == 1) {
                    list.add(file);
                }
                return false;
            }
        });
        return list;
    }

    private ArrayList<File> listAudioFiles() {
        final ArrayList<File> list = new ArrayList<>();
        new File(ReceiveDirectories.getInstance().getAudioDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (FileUtils.getFileType(file) == 2) {
                    list.add(file);
                }
                return false;
            }
        });
        return list;
    }

    private ArrayList<File> listVideoFiles() {
        final ArrayList<File> list = new ArrayList<>();
        new File(ReceiveDirectories.getInstance().getVideoDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (FileUtils.getFileType(file) == 3) {
                    list.add(file);
                }
                return false;
            }
        });
        return list;
    }

    private ArrayList<File> listApkFiles() {
        final ArrayList<File> list = new ArrayList<>();
        new File(ReceiveDirectories.getInstance().getApkDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (FileUtils.getFileType(file) == 4) {
                    list.add(file);
                }
                return false;
            }
        });
        return list;
    }

    private ArrayList<File> listDocumentFiles() {
        final ArrayList<File> list = new ArrayList<>();
        new File(ReceiveDirectories.getInstance().getDocumentDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (FileUtils.getFileType(file) == 6) {
                    list.add(file);
                }
                return false;
            }
        });
        return list;
    }

    private ArrayList<File> listZipFiles() {
        final ArrayList<File> list = new ArrayList<>();
        new File(ReceiveDirectories.getInstance().getZipDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (FileUtils.getFileType(file) == 5) {
                    list.add(file);
                }
                return false;
            }
        });
        return list;
    }

    private ArrayList<File> listOtherFiles() {
        final ArrayList<File> list = new ArrayList<>();
        new File(ReceiveDirectories.getInstance().getOtherDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Every entry in the other directory is added without a type check, unlike the
                // other listers.
                list.add(file);
                return false;
            }
        });
        return list;
    }

    /**
     * Errors from endTransaction are swallowed here so the callers' cleanup never throws, whereas
     * replaceFile calls endTransaction directly.
     */
    private void endTransactionSafely(SQLiteDatabase db) {
        try {
            db.endTransaction();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are told first, and then an export is scheduled. added is true for inserts and
     * false for deletions, and an empty path marks a batch change.
     */
    private void notifyChanged(boolean added, String path) {
        InboxChangeNotifier.getInstance().onInboxChanged(path, added);
        if (null != handler) {
            handler.schedule();
        }
    }

    /**
     * Every record built here is stamped with the current time, so re-inserting or replacing a
     * file moves it to the top of the "time DESC" sort.
     */
    private ContentValues buildValues(File file) {
        return createValues(file, System.currentTimeMillis());
    }

    /**
     * Deletes by absolute path and notifies even when no row matched.
     */
    public synchronized void removeFile(File file) {
        String path = file.getAbsolutePath();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("inbox_table", "path=?", new String[] {
                path
        });
        notifyChanged(false, path);
    }

    /**
     * All deletes share one transaction and a single notification with an empty path. The
     * notification is sent even if the transaction was rolled back.
     */
    public synchronized void removeFiles(ArrayList<File> files) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (File file : files) {
                db.delete("inbox_table", "path=?", new String[] {
                        file.getAbsolutePath()
                });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionSafely(db);
        }
        notifyChanged(false, "");
    }

    /**
     * The delete of oldPath and the insert of the new file commit together. For example, renaming
     * a.jpg to b.jpg drops the a.jpg row and adds a b.jpg row with a fresh time. Exceptions
     * propagate, so no notification is sent when this fails.
     */
    public synchronized void replaceFile(String oldPath, File file) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("inbox_table", "path=?", new String[] {
                    oldPath
            });
            ContentValues values = buildValues(file);
            db.insert("inbox_table", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChanged(true, file.getAbsolutePath());
    }

    private ContentValues createValues(File file, long time) {
        ContentValues values = new ContentValues();
        values.put("path", file.getAbsolutePath());
        values.put("type", FileUtils.getFileType(file));
        values.put("name", file.getName());
        values.put("size", file.length());
        // When time is 0 or negative, the time column is left out of the values.
        if (time > 0L) {
            values.put("time", time);
        }
        return values;
    }

    /**
     * Category 0 gives no WHERE clause, so together with typeArgs(0) returning null the query
     * spans every row.
     */
    private String typeSelection(int type) {
        return type != 0 ? "type=?" : null;
    }

    // 分类序号到数据库中文件类型的映射
    private String[] typeArgs(int type) {
        // Categories 4 and 6 map to stored types 6 and 5's neighbour 4, so for example
        // queryFiles(6, …) selects type "4" (APKs), and category 7 (other) selects type 0.
        switch (type) {
            case 1:
                return new String[] {
                        String.valueOf(1),
                };
            case 2:
                return new String[] {
                        String.valueOf(2),
                };
            case 3:
                return new String[] {
                        String.valueOf(3),
                };
            case 4:
                return new String[] {
                        String.valueOf(6),
                };
            case 5:
                return new String[] {
                        String.valueOf(5),
                };
            case 6:
                return new String[] {
                        String.valueOf(4),
                };
            case 7:
                return new String[] {
                        String.valueOf(0)
                };
        }
        return null;
    }

    /**
     * 0 sorts by name A to Z, 1 puts the newest first and 2 puts the largest first. Any other
     * value gives null, which leaves the order to SQLite.
     */
    private String orderBy(int sort) {
        switch (sort) {
            case 0:
                return "name ASC";
            case 1:
                return "time DESC";
            case 2:
                return "size DESC";
        }
        return null;
    }

    /**
     * Filters by category and sorts, then returns only paths that still exist on disk. Rows for
     * missing files are skipped but not deleted.
     */
    public ArrayList<File> queryFiles(int type, int sort) {
        ArrayList<File> list = new ArrayList<>();
        Cursor cursor = null;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            cursor = db.query("inbox_table", new String[] {
                    "path"
            }, typeSelection(type), typeArgs(type), null, null, orderBy(sort));
            if (cursor != null) {
                int pathIndex = cursor.getColumnIndex("path");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathIndex);
                    File file = new File(path);
                    if (file.exists()) {
                        list.add(file);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    @Deprecated
    private ArrayList<File> readPrefFiles(int type) {
        // A HashSet drops duplicate paths, so the returned order is unspecified, and paths whose
        // files no longer exist are skipped.
        HashSet<File> fileSet = new HashSet<>();
        boolean isFileExist = false;
        String key = prefKeyFor(type);
        try {
            SharedPreferences prefs = getPrefs();
            String json = prefs.getString(key, "");
            JSONArray array = new JSONArray();
            if (!TextUtils.isEmpty(json)) {
                array = new JSONArray(json);
            }
            for (int i = 0; i < array.length(); i++) {
                String path = array.optString(i);
                File file = new File(path);
                isFileExist = file.exists();
                if (isFileExist) {
                    fileSet.add(file);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>(fileSet);
    }

    /**
     * Counts matching rows whose files exist. For example, five image rows where two files were
     * deleted give 3, and any exception returns the count reached so far.
     */
    public int countFiles(int type) {
        int i = 0;
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.query("inbox_table", new String[] {
                    "path"
            }, typeSelection(type), typeArgs(type), null, null, null);
            if (null != cursor) {
                int pathIndex = cursor.getColumnIndex("path");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathIndex);
                    if (new File(path).exists()) {
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return i;
    }

    /**
     * Only the file side is lowercased, so a value containing upper-case letters never matches.
     * Audio files also match on artist or album read by DmAudio.
     */
    public static boolean matchesQuery(File file, String value) {
        boolean hasName = file.getName().toLowerCase(Locale.getDefault()).contains(value);
        if (hasName) return true;
        boolean isAudio = FileUtils.isAudioFile(file);
        if (!isAudio) return false;
        DmAudio audio = DmAudio.fromFile(file);
        return audio.mArtist.toLowerCase(Locale.getDefault()).contains(value)
                || audio.mAlbum.toLowerCase(Locale.getDefault()).contains(value);
    }

    /**
     * Gives the legacy preference key for a category, where 7 and any unknown number fall back to
     * "pref_key_other".
     */
    @Deprecated
    private String prefKeyFor(int type) {
        switch (type) {
            case 0:
                return "pref_key_all";
            case 1:
                return "pref_key_image";
            case 2:
                return "pref_key_audio";
            case 3:
                return "pref_key_video";
            case 4:
                return "pref_key_document";
            case 5:
                return "pref_key_zip";
            case 6:
                return "pref_key_apk";
        }
        return "pref_key_other";
    }
}
