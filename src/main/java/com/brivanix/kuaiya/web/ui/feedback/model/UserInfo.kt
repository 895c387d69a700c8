package com.brivanix.kuaiya.web.ui.feedback.model

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * The contact details the user leaves with feedback. toString gives the JSON form that is kept in
 * the preferences, and fromJsonObject reads it back.
 */
class UserInfo @JvmOverloads constructor(
        @JvmField @SerializedName("name") var mName: String = "",
        @JvmField @SerializedName("email") var mEmail: String = "") {

    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put(KEY_NAME, mName)
        json.put(KEY_EMAIL, mEmail)
        return json
    }

    override fun toString(): String {
        return toJsonObject().toString()
    }

    companion object {
        private const val KEY_NAME = "name"
        private const val KEY_EMAIL = "email"

        /** Missing keys give empty fields. */
        fun fromJsonObject(json: JSONObject): UserInfo {
            return UserInfo(json.optString(KEY_NAME, ""), json.optString(KEY_EMAIL, ""))
        }
    }
}
