package com.brivanix.kuaiya.web.ui.send.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.link.LinkActivity;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.component.websocket.LinkMessageHub;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.record.model.RecordItem;
import lib.common.support.module.feature.stats.EventTracker;

/**
 * Sends files and apps to the linked browser and keeps the send record.
 * <p>
 * A send pushes the file list to the browser over the files websocket (the browser then shows them
 * for download). While that socket is not open yet, the send is queued: its record is stored as
 * not completed and goes out when the browser opens the socket. category is the send screen's
 * position (0 all files, 1 images, 2 songs, 3 videos, 5 apps, ...; see SendMediaActivity).
 * Record types: 0 one file or folder, 1 several files (a JSON list of paths), 2 a folder whose
 * pictures were sent. For apps (category 5) the record keeps package names and the APKs are sent.
 * Listeners hear of every change of the record on the main thread.
 */
public class SendFileManager implements EventListenerProxy.Source<SendFileManager.Listener> {

    public interface Listener {
        void onRecordChanged();
    }

    private static final String WEBSOCKET_PATH_FILES = "/v1/mobiles/files";
    /** WebSocketManager's socket type for file lists. */
    private static final int SOCKET_FILES = 4;

    private static final int CATEGORY_IMAGE = 1;
    private static final int CATEGORY_APP = 5;
    private static final int CATEGORY_IMAGE_TAB = 13;

    private static final String TABLE = "table_upload";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_CATEGORY = "upload_pos";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_PATH_LIST = "path_list";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_HAS_UPLOAD = "has_upload";

    private static volatile SendFileManager instance;

    private final RecordDbHelper dbHelper = new RecordDbHelper();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SendFileManager getInstance() {
        if (instance == null) {
            synchronized (SendFileManager.class) {
                if (instance == null) {
                    instance = new SendFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queued sends go out as soon as the browser opens its files socket.
     */
    private SendFileManager() {
        LinkMessageHub.getInstance().addListener(new LinkMessageHub.LinkMessageListener() {
            @Override
            public void onOpen(String path, WebSocket socket) {
                if (WEBSOCKET_PATH_FILES.equals(path)) {
                    sendPendingRecords();
                }
            }

            @Override
            public void onMessage(String path, String msg) {
                // The browser sends nothing this manager needs.
            }
        });
    }

    /**
     * True when sending must not start because no browser is linked; the link screen is opened
     * instead. Once linked, sends go out at once or wait in the queue until the page is ready.
     */
    public static boolean isSendBlocked(BaseActivity activity) {
        if (LinkManager.getInstance().isLinked()) {
            return false;
        }
        if (activity != null) {
            LinkActivity.start(activity);
        }
        return true;
    }

    /**
     * The kind of files a send screen position lists, as ShareInfo takes it: 1 image, 2 audio,
     * 3 video, 4 app, 0 any files.
     */
    public static int getShareFileType(int sendPos) {
        switch (sendPos) {
            case 1:
            case 13:
                return 1;
            case 2:
            case 12:
                return 2;
            case 3:
            case 10:
                return 3;
            case 5:
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Sends one file or folder; a folder sent from an image screen sends its pictures. */
    public void sendFile(File file, int category) {
        if (file == null) {
            return;
        }
        ArrayList<File> files = new ArrayList<>(1);
        files.add(file);
        sendFiles(files, category);
    }

    /** Sends the files as one record: type 0 for one file, 1 for several. */
    public void sendFiles(List<File> files, int category) {
        if (files == null || files.isEmpty()) {
            return;
        }
        RecordItem item = new RecordItem();
        item.category = category;
        if (files.size() == 1) {
            File file = files.get(0);
            item.type = isImageFolder(file, category) ? 2 : 0;
            item.path = file.getAbsolutePath();
            item.setTitle(file.getName());
        } else {
            JSONArray array = new JSONArray();
            for (File file : files) {
                array.put(file.getAbsolutePath());
            }
            item.type = 1;
            item.path = "";
            item.jsonPaths = array.toString();
        }
        send(item);
    }

    public void sendApp(AppItem app) {
        if (app == null) {
            return;
        }
        ArrayList<AppItem> apps = new ArrayList<>(1);
        apps.add(app);
        sendApps(apps);
    }

    /** Sends the apps' APKs; the record keeps their package names. */
    public void sendApps(List<AppItem> apps) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        RecordItem item = new RecordItem();
        item.category = CATEGORY_APP;
        if (apps.size() == 1) {
            AppItem app = apps.get(0);
            item.type = 0;
            item.path = app.packageName;
            item.setTitle(app.name);
        } else {
            JSONArray array = new JSONArray();
            for (AppItem app : apps) {
                array.put(app.packageName);
            }
            item.type = 1;
            item.path = "";
            item.jsonPaths = array.toString();
        }
        send(item);
    }

    public void resendRecord(RecordItem item) {
        if (item == null) {
            return;
        }
        ArrayList<RecordItem> items = new ArrayList<>(1);
        items.add(item);
        resendRecords(items);
    }

    /**
     * Sends the records again. Each moves to the top of the record with a fresh time.
     */
    public synchronized void resendRecords(List<RecordItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        boolean connected = isBrowserReady();
        showSendToast(connected);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (RecordItem item : items) {
                deleteRow(db, item);
                item.time = System.currentTimeMillis();
                item.completed = connected;
                db.insert(TABLE, null, toContentValues(item));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyRecordChanged();
        if (connected) {
            for (RecordItem item : items) {
                push(item);
            }
        }
        EventTracker.onEvent("upload_upload");
    }

    public void deleteRecords(List<RecordItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (RecordItem item : items) {
                deleteRow(db, item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyRecordChanged();
    }

    /** The send record, newest first. */
    public ArrayList<RecordItem> getRecords() {
        return queryRecords(null, null);
    }

    /**
     * Stores the record, as completed when the browser can take it now, and pushes it then.
     */
    private synchronized void send(RecordItem item) {
        boolean connected = isBrowserReady();
        showSendToast(connected);
        item.time = System.currentTimeMillis();
        item.completed = connected;
        dbHelper.getWritableDatabase().insert(TABLE, null, toContentValues(item));
        notifyRecordChanged();
        if (connected) {
            push(item);
        }
        EventTracker.onEvent("upload_upload");
    }

    /**
     * Pushes every queued record to the browser, oldest first, and marks it completed.
     */
    private synchronized void sendPendingRecords() {
        if (!isBrowserReady()) {
            return;
        }
        ArrayList<RecordItem> pending = queryRecords(COLUMN_HAS_UPLOAD + "=?", new String[]{"0"});
        if (pending.isEmpty()) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (int i = pending.size() - 1; i >= 0; i--) {
            RecordItem item = pending.get(i);
            push(item);
            ContentValues values = new ContentValues();
            values.put(COLUMN_HAS_UPLOAD, 1);
            db.update(TABLE, values, COLUMN_TIME + "=? and " + COLUMN_TYPE + "=? and " + COLUMN_CATEGORY + "=?",
                    new String[]{String.valueOf(item.time), String.valueOf(item.type), String.valueOf(item.category)});
        }
        notifyRecordChanged();
    }

    private void push(RecordItem item) {
        boolean isApp = item.category == CATEGORY_APP;
        ArrayList<File> files = new ArrayList<>();
        for (String path : item.getMediaList()) {
            if (isApp) {
                String apkPath = PackageUtils.getInstalledApkPath(path);
                if (!TextUtils.isEmpty(apkPath)) {
                    files.add(new File(apkPath));
                }
            } else {
                files.add(new File(path));
            }
        }
        if (files.isEmpty()) {
            return;
        }
        WebSocketManager.INSTANCE.sendFileList(files, item.type == 2, isApp);
    }

    private static boolean isBrowserReady() {
        return WebSocketManager.INSTANCE.isConnected(SOCKET_FILES);
    }

    private static boolean isImageFolder(File file, int category) {
        return (category == CATEGORY_IMAGE || category == CATEGORY_IMAGE_TAB) && file.isDirectory();
    }

    private static void showSendToast(boolean connected) {
        ToastHelper.show(connected ? R.string.comm_sending : R.string.send_add_to_queue);
    }

    private void notifyRecordChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onRecordChanged();
                }
            }
        });
    }

    private static void deleteRow(SQLiteDatabase db, RecordItem item) {
        db.delete(TABLE, COLUMN_TYPE + "=? and " + COLUMN_CATEGORY + "=? and " + COLUMN_PATH + "=? and "
                        + COLUMN_PATH_LIST + "=? and " + COLUMN_TIME + "=?",
                new String[]{String.valueOf(item.type), String.valueOf(item.category), nonNull(item.path),
                        nonNull(item.jsonPaths), String.valueOf(item.time)});
    }

    private ArrayList<RecordItem> queryRecords(String selection, String[] selectionArgs) {
        ArrayList<RecordItem> records = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, selection, selectionArgs,
                null, null, COLUMN_TIME + " DESC");
        if (cursor == null) {
            return records;
        }
        try {
            int title = cursor.getColumnIndex(COLUMN_TITLE);
            int type = cursor.getColumnIndex(COLUMN_TYPE);
            int category = cursor.getColumnIndex(COLUMN_CATEGORY);
            int path = cursor.getColumnIndex(COLUMN_PATH);
            int pathList = cursor.getColumnIndex(COLUMN_PATH_LIST);
            int time = cursor.getColumnIndex(COLUMN_TIME);
            int hasUpload = cursor.getColumnIndex(COLUMN_HAS_UPLOAD);
            while (cursor.moveToNext()) {
                RecordItem item = new RecordItem();
                item.setTitle(cursor.getString(title));
                item.type = cursor.getInt(type);
                item.category = cursor.getInt(category);
                item.path = cursor.getString(path);
                item.jsonPaths = cursor.getString(pathList);
                item.time = cursor.getLong(time);
                item.completed = cursor.getInt(hasUpload) == 1;
                records.add(item);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    private static ContentValues toContentValues(RecordItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, nonNull(item.getTitle()));
        values.put(COLUMN_TYPE, item.type);
        values.put(COLUMN_CATEGORY, item.category);
        values.put(COLUMN_PATH, nonNull(item.path));
        values.put(COLUMN_PATH_LIST, nonNull(item.jsonPaths));
        values.put(COLUMN_TIME, item.time);
        values.put(COLUMN_HAS_UPLOAD, item.completed ? 1 : 0);
        return values;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /** The send record's database: one row per send in "table_upload". */
    private static class RecordDbHelper extends SQLiteOpenHelper {
        private static final String CREATE_TABLE = "create table if not exists " + TABLE + " ("
                + "_id integer primary key autoincrement, " + COLUMN_TITLE + " text, " + COLUMN_TYPE + " integer, "
                + COLUMN_CATEGORY + " integer, " + COLUMN_PATH + " text, " + COLUMN_PATH_LIST + " text, "
                + COLUMN_TIME + " integer, " + COLUMN_HAS_UPLOAD + " integer)";

        RecordDbHelper() {
            super(AppContextHolder.getContext(), "send_record.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(CREATE_TABLE);
        }
    }
}
