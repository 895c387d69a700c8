/*
 * Records each send of local files to the linked web client in the table_upload database, forwards
 * the files to the web socket and to background tasks, and keeps per-category file totals in
 * shared preferences. The send entry points read the connection state from getConnectedState, show
 * a sending or queued toast, and start a thread-pool task. sendFiles and resendRecords start their
 * task only when connected, while uploadFiles and syncFiles always start one and pass the state
 * along. Stored records keep that state in has_upload, which getPendingPaths and calculateNum read
 * back. Counter indexes 0 to 7 are shared by getNumKey, getNum, addNum and getCategoryColor.
 */
package com.brivanix.kuaiya.web.ui.activity.send.manager;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.db.UploadDbHelper;
import com.brivanix.kuaiya.web.db.model.UploadRecord;
import com.brivanix.kuaiya.web.manager.file.media.DmAudio;
import com.brivanix.kuaiya.web.manager.listener.AppChangeListener;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.web.ui.dialog.custom.MessageDialog;
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore;
import com.brivanix.kuaiya.web.util.comm.PackageUtil;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public enum SendManager {
    INSTANCE;
    MessageDialog messageDialog;
    /**
     * The methods below repeat these key names as string literals instead of reading these fields,
     * so a changed key must be changed in both places.
     */
    private final String prefName = "pref_name_send";
    private final String keyNumFolder = "pref_key_num_folder";
    private final String keyNumImage = "pref_key_num_image";
    private final String keyNumAudio = "pref_key_num_audio";
    private final String keyNumVideo = "pref_key_num_video";
    private final String keyNumDocument = "pref_key_num_document";
    private final String keyNumApp = "pref_key_num_app";
    private final String keyNumApk = "pref_key_num_apk";
    private final String keyNumZip = "pref_key_num_zip";
    private final String keyHasCalculateNum = "pref_key_has_calculate_num";
    /**
     * 0 is Context.MODE_PRIVATE; getPreferences passes the same literal directly.
     */
    private final int prefMode = 0;
    private SharedPreferences preferences;
    /**
     * Obtained once when INSTANCE is created; every record query and write below goes through it,
     * and release closes it.
     */
    private UploadDbHelper dbHelper = UploadDbHelper.getInstance();
    Handler handler = new SendHandler(this);
    /**
     * Registered with EventDispatcher in the constructor and removed again in release.
     */
    private AppChangeListener listener = new SendListener(this);

    /**
     * As an enum constant, INSTANCE is built once per process, so this registration happens once
     * and is not repeated after release.
     */
    private SendManager() {
        EventDispatcher.getInstance().register(this.listener);
    }

    /**
     * Loaded on first use and then cached, so every counter method reads and writes the same
     * preferences object.
     */
    final SharedPreferences getPreferences() {
        if (this.preferences == null) {
            this.preferences = AppContext.getContext().getSharedPreferences("pref_name_send", 0);
        }
        return this.preferences;
    }

    /**
     * Runs a CalculateTask holding this manager on the thread pool, so the caller does not wait on
     * the database or file system.
     */
    public final void startCalculateNum() {
        ThreadPoolManager.INSTANCE.execute(new CalculateTask(this));
    }

    /**
     * Counts the files of the stored upload records per category, once.
     * Counts nothing, and leaves the flag unset, while any record has not been uploaded yet.
     */
    private void calculateNum() {
        // The counters are only ever added to, so this flag is what keeps a second run from
        // doubling them.
        if (!getPreferences().getBoolean("pref_key_has_calculate_num", false)) {
            ArrayList<UploadRecord> records = getAllRecords();
            for (UploadRecord uploadRecord : records) {
                if (uploadRecord.hasUpload != 1) {
                    return;
                }
            }
            for (UploadRecord uploadRecord : records) {
                if (uploadRecord.type == 0) {
                    // upload position 5 holds installed apps
                    if (uploadRecord.uploadPos == 5) {
                        addNum(4, 1);
                    } else {
                        // A single file counts once, under the index from getNumCategory.
                        addNum(getNumCategory(new File(uploadRecord.path)), 1);
                    }
                } else if (uploadRecord.type == 2) {
                    // A folder record adds one to category 0 for every entry in the folder.
                    addNum(0, FileUtils.countFiles(new File(uploadRecord.path), 0));
                } else if (uploadRecord.type == 1) {
                    try {
                        ArrayList<File> arrayList = new ArrayList<>();
                        // pathList holds a JSON array of strings, one per file in the record.
                        JSONArray array = new JSONArray(uploadRecord.pathList);
                        for (int i = 0; i < array.length(); i++) {
                            String path = array.getString(i);
                            if (uploadRecord.uploadPos == 5) {
                                // At upload position 5, each entry is passed through
                                // PackageUtil.getApkPath before it becomes a File.
                                arrayList.add(new File(PackageUtil.getApkPath(path)));
                            } else {
                                arrayList.add(new File(path));
                            }
                        }
                        int size = arrayList.size();
                        if (uploadRecord.uploadPos == 5) {
                            addNum(4, size);
                        } else if (uploadRecord.uploadPos != 0) {
                            // Other non-zero positions count the whole list under the first file's
                            // category: three entries whose first has category 2 add 3 under index
                            // 1.
                            addNum(getNumCategory(arrayList.get(0)), size);
                        } else {
                            // Position 0 counts each file under its own category.
                            for (File file : arrayList) {
                                addNum(getNumCategory(file), 1);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed pathList skips only this record, since nothing is added
                        // before parsing finishes; the loop goes on and the flag is still set.
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when every record was uploaded, so each is counted once.
            getPreferences().edit().putBoolean("pref_key_has_calculate_num", true).apply();
        }
    }

    /**
     * i is the upload position stored in the record and handed to SendFilesTask. The connection
     * state is read once here and reused for the toast, the record's has_upload value and the
     * choice to start the task.
     */
    public final void sendFiles(ArrayList<File> arrayList, int i) {
        int h = getConnectedState();
        if (h == 1) {
            ToastHelper.show(R.string.comm_sending);
        } else {
            ToastHelper.show(R.string.send_add_to_queue);
        }
        UploadRecord uploadRecord;
        // One file gives a type 0 record with its path; any other count, empty included, gives a
        // type 1 record holding the list.
        if (arrayList.size() == 1) {
            File file = arrayList.get(0);
            // Audio files take their title from DmAudio rather than from the file name.
            uploadRecord = new UploadRecord(FileUtils.isAudioFile(file) ? DmAudio.fromFile(file).title : file.getName(), 0, i, file.getAbsolutePath(), "", System.currentTimeMillis(), h);
        } else {
            uploadRecord = new UploadRecord("", 1, i, null, arrayList, System.currentTimeMillis(), h);
        }
        insertRecord(uploadRecord);
        // The file list goes to the web socket whether or not the client is connected.
        WebSocketManager.INSTANCE.sendFileList(arrayList, false, false);
        // When disconnected, the record stays with has_upload 0 and no task starts here.
        if (h == 1) {
            ThreadPoolManager.INSTANCE.execute(new SendFilesTask(this, i, arrayList));
        }
        com.umeng.analytics.MobclickAgent.onEvent(AppContext.getContext(), "upload_upload");
    }

    /** Sends one file; type is the send category, as for sendFiles. */
    public final void sendFile(File file, int type) {
        ArrayList<File> list = new ArrayList<>(1);
        list.add(file);
        sendFiles(list, type);
    }

    /**
     * True when sending must not start because no browser is linked; the link screen is opened
     * instead. Once linked, sends go out at once or wait in the queue until the page is ready.
     */
    public static boolean interceptSend(BaseActivity activity) {
        return ClipboardMessageStore.openLinkIfDisconnected(activity);
    }

    /**
     * No record is written here; UploadFilesTask gets the connection state and is started in
     * either state.
     */
    public final void uploadFiles(ArrayList<File> arrayList) {
        int h = getConnectedState();
        if (h == 1) {
            ToastHelper.show(R.string.comm_sending);
        } else {
            ToastHelper.show(R.string.send_add_to_queue);
        }
        // Same call as in sendFiles, but with true as the first flag.
        WebSocketManager.INSTANCE.sendFileList(arrayList, true, false);
        ThreadPoolManager.INSTANCE.execute(new UploadFilesTask(this, arrayList, h));
        com.umeng.analytics.MobclickAgent.onEvent(AppContext.getContext(), "upload_upload");
    }

    /**
     * Unlike uploadFiles, nothing goes to the web socket here; only SyncFilesTask receives the
     * files and the state.
     */
    public final void syncFiles(ArrayList<File> arrayList) {
        int h = getConnectedState();
        if (h == 1) {
            ToastHelper.show(R.string.comm_sending);
        } else {
            ToastHelper.show(R.string.send_add_to_queue);
        }
        ThreadPoolManager.INSTANCE.execute(new SyncFilesTask(this, arrayList, h));
        com.umeng.analytics.MobclickAgent.onEvent(AppContext.getContext(), "upload_upload");
    }

    public final void resendRecords(ArrayList<UploadRecord> arrayList) {
        if (getConnectedState() == 1) {
            ToastHelper.show(R.string.comm_sending);
        } else {
            ToastHelper.show(R.string.send_add_to_queue);
        }
        // Each record is replaced rather than updated: it is deleted by its old key, then
        // reinserted with a fresh time and state, which moves it to the top of getAllRecords. The
        // caller's objects are changed in place, and those same objects go to ResendRecordsTask.
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            for (UploadRecord uploadRecord : arrayList) {
                // Rows are matched on type, path and time; ifnull turns a null path into '' on
                // both sides, so multi-file records with no path still match.
                writableDatabase.delete("table_upload", "type=? and ifnull(path,'')=? and time=?", new String[]{String.valueOf(uploadRecord.type), uploadRecord.path == null ? "" : uploadRecord.path, String.valueOf(uploadRecord.time)});
                uploadRecord.time = System.currentTimeMillis();
                uploadRecord.hasUpload = getConnectedState();
                writableDatabase.insert("table_upload", null, uploadRecord.toContentValues());
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
        // Listeners are notified even when the batch was rolled back.
        EventDispatcher.getInstance().notifyUploadChanged();
        if (getConnectedState() == 1) {
            ThreadPoolManager.INSTANCE.execute(new ResendRecordsTask(this, arrayList));
        }
    }

    /** 1 when the web client is connected and files are sent at once, 0 when they are queued. */
    private static int getConnectedState() {
        return WebSocketManager.INSTANCE.isConnected(4) ? 1 : 0;
    }

    /**
     * A plain insert without a transaction, followed by the change notification.
     */
    private void insertRecord(UploadRecord uploadRecord) {
        this.dbHelper.getWritableDatabase().insert("table_upload", null, uploadRecord.toContentValues());
        EventDispatcher.getInstance().notifyUploadChanged();
    }

    /**
     * Call only when done with the manager: the constructor does not run again, so the listener
     * stays unregistered.
     */
    public final void release() {
        this.dbHelper.close();
        EventDispatcher.getInstance().unregister(this.listener);
    }

    public final ArrayList<String> getPendingPaths() {
        ArrayList<String> arrayList = new ArrayList<>();
        // has_upload is 0 for records stored or resent while the client was disconnected.
        Cursor cursor = this.dbHelper.getReadableDatabase().query("table_upload", new String[]{"path"}, "has_upload=?", new String[]{"0"}, null, null, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex("path");
                while (cursor.moveToNext()) {
                    arrayList.add(cursor.getString(columnIndex));
                }
            } catch (Exception e) {
                // On a read error, the rows read so far are returned; the finally block still
                // closes the cursor.
                return arrayList;
            } finally {
                cursor.close();
            }
        }
        return arrayList;
    }

    public final ArrayList<UploadRecord> getAllRecords() {
        ArrayList<UploadRecord> arrayList = new ArrayList<>();
        // Newest first.
        Cursor cursor = this.dbHelper.getReadableDatabase().query("table_upload", null, null, null, null, null, "time DESC");
        if (cursor != null) {
            try {
                // Column indexes are looked up once, before the loop; the arguments follow the
                // same constructor order as in sendFiles: title, type, position, path, path list,
                // time, state.
                int columnIndex = cursor.getColumnIndex("title");
                int columnIndex2 = cursor.getColumnIndex("type");
                int columnIndex3 = cursor.getColumnIndex("upload_pos");
                int columnIndex4 = cursor.getColumnIndex("path");
                int columnIndex5 = cursor.getColumnIndex("path_list");
                int columnIndex6 = cursor.getColumnIndex("time");
                int columnIndex7 = cursor.getColumnIndex("has_upload");
                while (cursor.moveToNext()) {
                    arrayList.add(new UploadRecord(cursor.getString(columnIndex), cursor.getInt(columnIndex2), cursor.getInt(columnIndex3), cursor.getString(columnIndex4), cursor.getString(columnIndex5), cursor.getLong(columnIndex6), cursor.getInt(columnIndex7)));
                }
            } catch (Exception e) {
                // As in getPendingPaths, a read error returns the partial list.
                return arrayList;
            } finally {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Rows must match type, path, path_list and time. Unlike resendRecords there is no catch: a
     * failure rolls back every delete, propagates to the caller and skips the notification.
     */
    public final void deleteRecords(ArrayList<UploadRecord> arrayList) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            for (UploadRecord uploadRecord : arrayList) {
                writableDatabase.delete("table_upload", "type=? and ifnull(path,'')=? and path_list=? and time=?", new String[]{String.valueOf(uploadRecord.type), uploadRecord.path == null ? "" : uploadRecord.path, uploadRecord.pathList, String.valueOf(uploadRecord.time)});
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
        EventDispatcher.getInstance().notifyUploadChanged();
    }

    /**
     * i is a string resource id whose text fills the placeholder of comm_no_item.
     */
    public static String getNoItemText(int i) {
        return String.format(ResourceUtil.getString(R.string.comm_no_item), ResourceUtil.getString(i));
    }

    public static String getEmptyDesc(int i) {
        return String.format(ResourceUtil.getString(R.string.send_empty_desc), ResourceUtil.getString(i));
    }

    /**
     * Maps a FileUtils category to the send type: 1 to 3 keep their number, 4 gives 6, 5 gives 7,
     * 6 gives 4, and anything else, 7 included, gives 0.
     */
    public static int getFileType(File file) {
        switch (FileUtils.getFileCategory(file.getName())) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 4;
            default:
                return 0;
        }
    }

    /** Returns the common type of all files, 0 when they differ, -1 for an empty list. */
    public static int getFilesType(ArrayList<File> arrayList) {
        int i = -1;
        for (File file : arrayList) {
            if (i == -1) {
                i = SendManager.getFileType(file);
            } else if (SendManager.getFileType(file) != i) {
                return 0;
            }
        }
        return i;
    }

    /**
     * Maps a FileUtils category to a counter index for getNumKey. Category 4 gives 5, which reads
     * "pref_key_num_apk". Category 6 and unknown categories fall to 3 (document), and 4 (app) is
     * never returned here.
     */
    private static int getNumCategory(File file) {
        switch (FileUtils.getFileCategory(file.getName())) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 5;
            case 5:
                return 6;
            // Index 7 has no case in getNumKey and reads the folder key through its default.
            case 7:
                return 7;
            default:
                return 3;
        }
    }

    /**
     * Indexes 0 to 6 have their own key; 7 and any other value share the folder key.
     */
    private static String getNumKey(int i) {
        switch (i) {
            case 0:
                return "pref_key_num_image";
            case 1:
                return "pref_key_num_audio";
            case 2:
                return "pref_key_num_video";
            case 3:
                return "pref_key_num_document";
            case 4:
                return "pref_key_num_app";
            case 5:
                return "pref_key_num_apk";
            case 6:
                return "pref_key_num_zip";
            default:
                return "pref_key_num_folder";
        }
    }

    /**
     * Returns 0 for a category that was never counted.
     */
    public final int getNum(int i) {
        return getNumByKey(SendManager.getNumKey(i));
    }

    /**
     * Adds i2 to the stored count: with 3 stored, addNum(1, 2) writes 5 under the audio key. apply
     * updates the in-memory preferences at once, so the next addNum in the same loop reads the new
     * value.
     */
    private void addNum(int i, int i2) {
        String j = SendManager.getNumKey(i);
        int num = getNumByKey(j);
        getPreferences().edit().putInt(j, num + i2).apply();
    }

    private int getNumByKey(String key) {
        return getPreferences().getInt(key, 0);
    }

    /**
     * Uses the counter indexes of getNumKey. Callers must pass 0 to 7: any other value gives
     * resource id 0, which getColor cannot resolve, so it throws Resources.NotFoundException.
     */
    public static int getCategoryColor(int i) {
        int i2;
        switch (i) {
            case 0:
                i2 = R.color.piechart_image;
                break;
            case 1:
                i2 = R.color.piechart_audio;
                break;
            case 2:
                i2 = R.color.piechart_video;
                break;
            case 3:
                i2 = R.color.piechart_document;
                break;
            case 4:
                i2 = R.color.piechart_app;
                break;
            case 5:
                i2 = R.color.piechart_apk;
                break;
            case 6:
                i2 = R.color.piechart_zip;
                break;
            case 7:
                i2 = R.color.piechart_folder;
                break;
            default:
                i2 = 0;
                break;
        }
        return AppContext.getContext().getResources().getColor(i2);
    }
}
