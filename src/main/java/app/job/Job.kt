/*
 * Holds one queued HTTP request: an action code, a target URI and a JSON body text, plus the
 * database row id and a remaining attempt count. toString writes only action, uri and body as
 * JSON, and fromJson reads just those three back, so rowId and count must be restored by the
 * caller, as JobDatabase.getJob and JobScheduler do.
 */
package app.job

import org.json.JSONException
import org.json.JSONObject

class Job(
    val action: Int = 0,
    val uri: String?,
    var body: String?,
    var rowId: Long = 0,
    var count: Int = 0
) {
    companion object {
        val actionPost: Int
        val actionPut: Int

        fun fromJson(json: JSONObject): Job {
            // Absent keys give action 0, which equals actionPost, and an empty string for uri and
            // body.
            return Job(json.optInt("action"), json.optString("uri"), json.optString("body"))
        }

        init {
            this.actionPost = 0
            this.actionPut = 2
        }
    }

    private val toJson: JSONObject
        get() {
            val result = JSONObject()
            try {
                result.put("action", action)
                result.put("uri", uri)
                result.put("body", body)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return result
        }

    override fun toString(): String {
        return toJson.toString()
    }

    override fun equals(obj: Any?): Boolean {
        return if (this === obj) true else obj is Job && (action == obj.action && (uri == obj.uri) && (body == obj.body
            && rowId == obj.rowId && count == obj.count))
    }

    override fun hashCode(): Int {
        var result = action
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + (body?.hashCode() ?: 0)
        // Folds the 64-bit rowId into an Int by xoring its high and low 32-bit halves.
        result = 31 * result + (rowId xor (rowId ushr 32)).toInt()
        result = 31 * result + count
        return result
    }
}
