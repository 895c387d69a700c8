/*
 * Lists the five guide topics; being Serializable lets a value go into a Bundle as a serializable
 * extra.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.model

import java.io.Serializable

enum class Type : Serializable {
    LINK, TRANSFER, MESSAGE, CAMERA, SCREEN_SHARE
}
