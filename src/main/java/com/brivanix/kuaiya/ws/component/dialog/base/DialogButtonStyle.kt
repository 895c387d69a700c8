/*
 * Enumerates the four visual styles a dialog button can take.
 */
package com.brivanix.kuaiya.ws.component.dialog.base

enum class DialogButtonStyle {
    NORMAL,
    BLUE,
    RED,
    PRESS_BLUE
}
