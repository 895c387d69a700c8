/*
 * Adapts FileChangeListener to the listener action interface by casting each listener and calling
 * its onFileChanged.
 */
package com.brivanix.kuaiya.web.ui.send

import app.core.listener.ListenerManager

internal object FileChangeDispatcher : ListenerManager.ListenerAction {
  override fun perform(listener: Any?) {
    val listener = listener as SendFileChangeReport.FileChangeListener
    listener.onFileChanged()
  }
}
