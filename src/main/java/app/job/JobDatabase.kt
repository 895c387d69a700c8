/*
 * Stores pending jobs in one SQLite table of job.db, one row per request, with the job's JSON
 * encoded through DataCodec in a blob and the remaining attempt count in its own column. insertJob
 * stamps and writes a job, getAllIds and getJob read rows back for retrying, markAttempt lowers
 * the count after a failed send, deleteJob removes finished rows and trimJobs caps the table size.
 * A schema version change drops and recreates the table, discarding every queued row.
 */
package app.job

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.base.codec.DataCodec
import app.base.text.StringResHelper
import com.brivanix.kuaiya.web.manager.AppContextHolder
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import org.json.JSONException
import org.json.JSONObject

object JobDatabase : SQLiteOpenHelper(AppContextHolder.getContext(), "job.db", null, 1) {
    private val idColumn = "_id"
    private val whereIdClause = idColumn + "=?"
    private val tableName = "job"
    private val createTableSql =
        "create table " + tableName + " (" + idColumn + " integer primary key autoincrement, count integer, mode integer, time integer, key text, job blob)"
    private val dropTableSql = "drop table if exists " + tableName

    private val keyColumn = "key"
    private val countColumn = "count"
    private val modeColumn = "mode"
    private val jobColumn = "job"
    private val timeColumn = "time"

    public override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    public override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(dropTableSql)
        db.execSQL(createTableSql)
    }

    fun insertJob(job: Job): Long {
        // Only actionPost (0) and actionPut (2) are stored. Every other action returns 0 without
        // touching the database.
        if (job.action == Job.actionPost || job.action == Job.actionPut) {
            // Each stored job starts with 10 attempts; markAttempt stores one less after each
            // failed send.
            job.count = 10
            val db = writableDatabase
            val values = ContentValues()

            // vcode and gent put the version code and the insert time in milliseconds into the
            // body, where JobSender later reads them for the X-VC2 and X-GEN headers; if the body
            // is not a JSON object the parse throws and the body is stored without them.
            try {
                val jsonBody = JSONObject(job.body)
                jsonBody.put("vcode", PackageUtils.getCurrentVersionCode().toString())
                jsonBody.put("gent", System.currentTimeMillis().toString())
                job.body = jsonBody.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // job.toString() serializes only action, uri and body, so count goes into its own
            // column.
            values.put(this.jobColumn, DataCodec.encode(job.toString()))
            values.put(this.countColumn, job.count)
            // The key combines StringResHelper.hash of the uri with the current time in
            // milliseconds.
            val key = StringResHelper.hash(job.uri) + System.currentTimeMillis()
            values.put(this.keyColumn, key)
            // Returns the new row id, which the caller keeps as job.rowId; SQLiteDatabase.insert
            // gives -1 when the insert fails.
            return db.insert(this.tableName, null, values)
        } else {
            return 0L
        }
    }

    fun getAllIds(): List<Long> {
        val result = ArrayList<Long>()

        try {
            val db = readableDatabase
            val columns = arrayOf<String>(this.idColumn)
            // No ORDER BY is given, so ids come in SQLite's scan order; an exception returns the
            // ids gathered so far, possibly none.
            db.query(this.tableName, columns, null, null, null, null, null).use {
                if (it != null) {
                    val idIndex = it.getColumnIndex(this.idColumn)

                    while (it.moveToNext()) {
                        val id = it.getLong(idIndex)
                        result.add(id)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    fun deleteJob(id: Long) {
        val db = writableDatabase
        try {
            db.delete(this.tableName, this.whereIdClause, arrayOf<String>(id.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getJob(id: Long): Job? {
        var job: Job? = null
        val db = readableDatabase

        try {
            val columns = arrayOf<String>(this.jobColumn, this.countColumn)
            db.query(
                this.tableName,
                columns,
                this.idColumn + "=?",
                arrayOf<String>(id.toString()),
                null,
                null,
                null
            ).use {
                if (it != null && it.moveToFirst()) {
                    // A decode or JSON parse failure is caught below, and null is returned just as
                    // for a row that does not exist.
                    val jobData = it.getBlob(it.getColumnIndex(this.jobColumn))
                    val jsonData = String(DataCodec.decode(jobData))
                    val json = JSONObject(jsonData)
                    val parsed = Job.fromJson(json)
                    // count is not part of the JSON, so it is read from its column; rowId stays 0
                    // for the caller to set.
                    parsed.count = it.getInt(it.getColumnIndex(this.countColumn))
                    job = parsed
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return job
    }

    fun trimJobs() {
        val db = writableDatabase
        // The query sits outside the try, so a failure here propagates to the caller.
        db.query(this.tableName, arrayOf<String>(this.idColumn), null, null, null, null, null)
            .use {
                if (it != null) {
                    val total = it.count
                    val expectedCount = 1500
                    // Deletes the first surplus rows so that at most 1500 remain
                    if (total > expectedCount) {
                        try {
                            val idIndex = it.getColumnIndex(this.idColumn)
                            // Example: with 1600 rows count starts at 100; moveToNext is tested
                            // first, then count-- compares the old value, so rows are deleted
                            // while it is 100 down to 1 and the loop stops when it reads 0, after
                            // exactly 100 deletions.
                            var count = total - expectedCount

                            while (it.moveToNext() && count-- > 0) {
                                val id = it.getLong(idIndex)
                                db.delete(this.tableName, this.whereIdClause, arrayOf(id.toString()))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
    }

    fun markAttempt(id: Long, n: Int) {
        val db = writableDatabase
        val values = ContentValues()
        values.put(this.timeColumn, System.currentTimeMillis())
        // Saves one less than the passed count, so a job read with count 10 is stored with 9, and
        // records the attempt time.
        values.put(this.countColumn, n - 1)

        try {
            db.update(this.tableName, values, this.idColumn + "=?", arrayOf(id.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
