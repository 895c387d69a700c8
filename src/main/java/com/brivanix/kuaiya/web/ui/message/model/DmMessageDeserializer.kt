/*
 * Rebuilds a DmMessage from the keys from, content, time and send_success. Each missing key keeps
 * a default.
 */
package com.brivanix.kuaiya.web.ui.message.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DmMessageDeserializer : JsonDeserializer<DmMessage> {
    override fun deserialize(
        json: JsonElement?, type: Type?,
        context: JsonDeserializationContext?
    ): DmMessage {
        // A null element yields a message with all defaults.
        val message = DmMessage()
        json?.asJsonObject?.let {
            // An absent key gives null here, so the defaults are sender 2, empty text and the
            // current time.
            message.mFrom = it.getAsJsonPrimitive("from")?.asInt ?: 2
            message.mContent = it.getAsJsonPrimitive("content")?.asString ?: ""
            message.mTime = it.getAsJsonPrimitive("time")?.asLong ?: System.currentTimeMillis()
            // send_success 为 0 表示发送成功
            message.mSendSuccess = it.getAsJsonPrimitive("send_success")?.asInt == 0
        }
        return message
    }
}
