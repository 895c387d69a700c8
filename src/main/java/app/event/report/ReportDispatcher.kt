/*
 * Notifies registered ReportListener instances by passing ReportListenerInvoker to the inherited
 * forEachListener.
 */
package app.event.report

import app.core.listener.ListenerManager

object ReportDispatcher : ListenerManager<ReportDispatcher.ReportListener>() {
    fun notifyListeners() {
        forEachListener(ReportListenerInvoker)
    }

    interface ReportListener {
        fun onReport()
    }
}
