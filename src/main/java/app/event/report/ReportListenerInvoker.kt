/*
 * Adapts the untyped ListenerAction callback by casting the given listener to ReportListener and
 * calling onReport; any other type makes the cast throw.
 */
package app.event.report

import app.core.listener.ListenerManager

internal object ReportListenerInvoker : ListenerManager.ListenerAction {
    public override fun perform(listener: Any?) {
        val reportListener: ReportDispatcher.ReportListener = listener as ReportDispatcher.ReportListener
        reportListener.onReport()
    }
}
