package com.brivanix.kuaiya.web.ui.feedback

import app.job.JobRequestApi

object FeedbackUtils {
    /** The device and app headers the web service expects on every request. */
    @JvmStatic
    fun getHeaders(): HashMap<String, String> = JobRequestApi.buildHeaders()
}
