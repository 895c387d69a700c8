/*
 * Pages through feedback items fetched from the server. The from and size values in the view-model
 * info set the window; goPrevious and goNext shift from by size and call refresh, and
 * fetchFeedbacks requests that window with the feedback headers and parses the JSON array body.
 */
package com.brivanix.kuaiya.web.ui.lookfeedback

import com.brivanix.kuaiya.web.ui.feedback.FeedbackUtils
import com.brivanix.kuaiya.web.ui.feedback.model.FeedbackItem
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.http.HttpUtils
import app.ServerConfig
import org.json.JSONArray

class LookFeedbackViewModel(lookFeedbackVMInfo: LookFeedbackVMInfo) : BaseViewModel<LookFeedbackVMInfo, ArrayList<FeedbackItem>>(lookFeedbackVMInfo) {

    override fun load(): ArrayList<FeedbackItem> {
        return fetchFeedbacks()
    }

    init {
        refresh()
    }

    fun goPrevious() {
        // With size 10, from 20 goes back to 10; at from 0 it stays put and refresh just reloads
        // the first page.
        if (mVMInfo.from > 0) {
            mVMInfo.from -= mVMInfo.size
        }
        refresh()
    }

    fun goNext() {
        // There is no upper bound; past the last page the fetch gives an empty list.
        mVMInfo.from += mVMInfo.size
        refresh()
    }


    protected fun fetchFeedbacks(): ArrayList<FeedbackItem> {
        val feedbacks = ArrayList<FeedbackItem>()
        try {
            val response = HttpUtils.get(
                ServerConfig.getBaseUrl() + "/s1/feedback?from=" + mVMInfo.from + "&size=" + mVMInfo.size,
                FeedbackUtils.getHeaders()
            )
            // A non-200 code, an empty body or any exception, including a JSON parse error, yields
            // the empty list instead of an error.
            if (response.code == 200) {
                val responseStr: String? = response.body
                if (responseStr != null && responseStr.isNotEmpty()) {
                    val arrayObj = JSONArray(responseStr)
                    for (i in 0 until arrayObj.length()) {
                        val obj = arrayObj.optJSONObject(i)
                        // Array entries that are not JSON objects are skipped.
                        if (obj != null) {
                            feedbacks.add(FeedbackItem.parser.parse(obj))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return feedbacks;
    }
}
