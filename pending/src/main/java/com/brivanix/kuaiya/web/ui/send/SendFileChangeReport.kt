package com.brivanix.kuaiya.web.ui.send

import lib.ws.common.base.event.report.Report

object SendFileChangeReport : Report<SendFileChangeReport.FileChangeListener>() {
  /**
   * FileChangeDispatcher turns each delivery into an onFileChanged call.
   */
  fun notifyFileChanged() = add(FileChangeDispatcher)

  interface FileChangeListener {
    fun onFileChanged()
  }
}
