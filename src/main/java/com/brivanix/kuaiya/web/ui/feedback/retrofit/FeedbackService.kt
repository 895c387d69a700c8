package com.brivanix.kuaiya.web.ui.feedback.retrofit

import com.brivanix.kuaiya.web.ui.feedback.model.Feedback
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The feedback web service; its address is ProductFeedbackApi's base URL (ServerConfig).
 */
interface FeedbackService {
    /** Uploads feedback entries as a JSON array; the same path lists them with GET. */
    @POST("s1/feedback")
    fun submit(@Body feedbacks: List<@JvmSuppressWildcards Feedback>): Call<ResponseBody>
}
