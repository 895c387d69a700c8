/*
 * Writes a DmMessage into the JSON keys from, content, send_success and time that
 * DmMessageDeserializer reads back.
 */
package com.brivanix.kuaiya.web.ui.message.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DmMessageSerializer : JsonSerializer<DmMessage> {
    override fun serialize(
        src: DmMessage?, typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val obj = JsonObject()
        obj.run {
            // A null source yields an empty object.
            src?.run {
                add("from", JsonPrimitive(mFrom))
                addProperty("content", mContent)
                // send_success 为 0 表示发送成功
                add("send_success", JsonPrimitive(if (mSendSuccess) 0 else 1))
                add("time", JsonPrimitive(mTime))
            }
        }
        return obj
    }
}
