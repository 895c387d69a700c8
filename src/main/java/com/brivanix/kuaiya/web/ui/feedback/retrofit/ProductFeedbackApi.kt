/*
 * Builds the Retrofit feedback service against the ServerConfig base URL, made to end in a slash,
 * with Gson converting request and response bodies.
 */
package com.brivanix.kuaiya.web.ui.feedback.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.ServerConfig

object ProductFeedbackApi {
    fun createFeedbackService(): FeedbackService = productRetrofitBuilder()
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FeedbackService::class.java)

    fun productRetrofitBuilder(): Retrofit.Builder =
            Retrofit.Builder().baseUrl(getBaseUrl())

    fun getBaseUrl(): String {
        return withTrailingSlash(ServerConfig.getBaseUrl())
    }

    /**
     * Retrofit rejects a base URL whose path lacks a trailing slash, so one is appended only when
     * absent: "x" becomes "x/", "x/" stays.
     */
    fun withTrailingSlash(ip: String): String {
        return if (!ip.endsWith("/")) "$ip/" else ip
    }
}
