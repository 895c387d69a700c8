/*
 * Holds one direct message: a sender code, its text, a time in milliseconds and a send flag. It
 * converts to and from org.json JSONObject through one shared Gson that uses the custom serializer
 * and deserializer. Sender codes 0 and 2 count as local, 1 and 3 as remote, and 4 as system.
 */
package com.brivanix.kuaiya.web.ui.message.model

import com.brivanix.kuaiya.ws.base.time.TimeUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject
import java.io.Serializable

data class DmMessage(
    @JvmField var mFrom: Int = 2,
    @JvmField var mContent: String = "",
    @JvmField var mTime: Long = System.currentTimeMillis(),
    @JvmField var mSendSuccess: Boolean = false
) : Serializable {

    /**
     * Stamps the message with the current time.
     */
    constructor(mFrom: Int, content: String, mSendSuccess: Boolean) : this(
        mFrom,
        content,
        System.currentTimeMillis(),
        mSendSuccess
    )

    fun formatTime(): String {
        return TimeUtil.format(mTime, "yyyy-MM-dd HH:mm")
    }

    fun isFromRemote(): Boolean {
        return mFrom == 1 || mFrom == 3
    }

    fun isSystemMessage(): Boolean {
        return mFrom == 4
    }

    fun isFromLocal(): Boolean {
        return mFrom == 0 || mFrom == 2
    }

    fun toJson(): JSONObject {
        // Gson writes a JSON string, which is then parsed again into a JSONObject.
        return JSONObject(mGson.toJson(this))
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DmMessage) return false
        // The send flag is ignored, so a message equals its resent copy.
        return other.mFrom == mFrom && other.mTime == mTime && other.mContent == mContent
    }

    override fun hashCode(): Int {
        // Hashes the joined text, for example "hi" + 2 + 1000 gives "hi21000". Equal messages
        // build the same string, so hash and equals agree.
        return (mContent + mFrom + mTime).hashCode()
    }

    companion object {
        /**
         * Built once, on the first toJson or fromJson call.
         */
        private val mGson: Gson by lazy {
            GsonBuilder().apply {
                registerTypeAdapter(
                    DmMessage::class.java,
                    DmMessageSerializer()
                )
                registerTypeAdapter(
                    DmMessage::class.java,
                    DmMessageDeserializer()
                )
            }.create()
        }

        fun fromJson(obj: JSONObject): DmMessage {
            return mGson.fromJson(obj.toString(), DmMessage::class.java)
        }
    }
}
