/*
 * Picks PUT or POST for a job and returns the HTTP status code from JobRequestApi.
 */
package app.job

import com.brivanix.kuaiya.ws.base.network.NetworkUtils
import org.json.JSONObject

class JobSender {
    fun send(job: Job): Int {
        // Stays -1 when uri is null, no network is available, or building or sending the request
        // throws.
        var resultCode = -1
        if (null != job.uri && NetworkUtils.isNetworkAvailable()) {
            try {
                val jsonObject = JSONObject(job.body)
                // These are the fields JobDatabase.insertJob added to the body; optString gives ""
                // when one is absent.
                val vc = jsonObject.optString("vcode")
                val gent = jsonObject.optString("gent")
                // actionPut is sent as PUT, and every other action as POST.
                resultCode = if (job.action == Job.actionPut) JobRequestApi.putJob(
                    job.uri,
                    job.body,
                    vc,
                    gent
                ) else JobRequestApi.postJob(job.uri, job.body, vc, gent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return resultCode
    }
}
