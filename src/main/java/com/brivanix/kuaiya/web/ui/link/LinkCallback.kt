/*
 * Declares one no-argument action hook for link screen handlers.
 */
package com.brivanix.kuaiya.web.ui.link

interface LinkCallback {
    fun onAction()
}
