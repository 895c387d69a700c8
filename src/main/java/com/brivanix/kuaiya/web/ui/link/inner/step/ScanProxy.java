/*
 * Callback a scan view uses to ask its host to start a scan.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step;

interface ScanProxy {

    void startScan();

}
