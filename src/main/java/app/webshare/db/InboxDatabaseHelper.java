package app.webshare.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * The inbox database: one row per received file in "inbox_table" (path, type, name, size, time).
 */
public class InboxDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "inbox.db";
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_TABLE = "create table if not exists inbox_table ("
            + "_id integer primary key autoincrement, path text, type integer, name text, size integer, time integer)";

    private static InboxDatabaseHelper instance;

    public static synchronized InboxDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new InboxDatabaseHelper();
        }
        return instance;
    }

    private InboxDatabaseHelper() {
        super(AppContextHolder.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL("create index if not exists inbox_path on inbox_table (path)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_TABLE);
    }
}
