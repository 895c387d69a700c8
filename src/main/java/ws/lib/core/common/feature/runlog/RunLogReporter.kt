/*
 * Builds a JSON run-log event with the action, device id, current time and an optional memo, and
 * queues it as a POST job.
 */
package ws.lib.core.common.feature.runlog

import android.text.TextUtils
import org.json.JSONObject
import ws.lib.core.common.feature.device.DeviceInfo
import app.job.Job
import app.job.JobScheduler

object RunLogReporter {

    private var PATH = "/user/runLog/json"

    // json 参数
    private var KEY_ACTION = "action"
    private var KEY_USER_ID = "userId"
    private var KEY_TIME = "time"
    private var KEY_MEMO = "memo"

    fun report(type: String, memo: String?) {
        val json = JSONObject()
        try {
            json.put(KEY_ACTION, type)
            // If getImei throws, the catch below swallows it, so the event is still sent without
            // userId, time and memo.
            json.put(KEY_USER_ID, DeviceInfo.getImei())
            json.put(KEY_TIME, System.currentTimeMillis())
            // A null or empty memo leaves the key out.
            if (!TextUtils.isEmpty(memo)) {
                json.put(KEY_MEMO, memo)
            }
        } catch (ignored: Exception) {
        }

        // The JSON is handed to JobScheduler as a string body POSTed to PATH.
        val job = Job(Job.actionPost, PATH, json.toString())
        JobScheduler.enqueue(job)
    }
}
