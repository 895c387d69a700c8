/*
 * Keeps FileChangeListener registrations and signals a file change by running FileChangeDispatcher
 * through forEachListener.
 */
package com.brivanix.kuaiya.web.ui.send

import app.core.listener.ListenerManager

object SendFileChangeReport : ListenerManager<SendFileChangeReport.FileChangeListener>() {
  fun notifyFileChanged() = forEachListener(FileChangeDispatcher)

  interface FileChangeListener {
    fun onFileChanged()
  }
}
