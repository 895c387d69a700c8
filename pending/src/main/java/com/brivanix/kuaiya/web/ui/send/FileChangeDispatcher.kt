package com.brivanix.kuaiya.web.ui.send

import lib.ws.common.base.event.report.Report.Dispatcher

internal object FileChangeDispatcher : Dispatcher {
  override fun dispatch(listener: Any?) {
    // Listeners must implement FileChangeListener. Any other value, including null, makes this
    // cast throw.
    val listener = listener as SendFileChangeReport.FileChangeListener
    listener.onFileChanged()
  }
}
