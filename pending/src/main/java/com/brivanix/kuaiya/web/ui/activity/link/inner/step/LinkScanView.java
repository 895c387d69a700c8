/*
 * Base layout for the link step panels: a host sets a ScanProxy through setOnScanProxy, and
 * subclasses call scanQrCode, which forwards to that proxy's startScan.
 */
package com.brivanix.kuaiya.web.ui.activity.link.inner.step;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Link Scan View
 */

public class LinkScanView extends RelativeLayout {

    private ScanProxy mScanProxy;

    public LinkScanView(Context context) {
        this(context, null);
    }

    public LinkScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScanProxy(ScanProxy scanProxy) {
        this.mScanProxy = scanProxy;
    }

    /**
     * Does nothing when no proxy has been set, so a scan request before setOnScanProxy is ignored.
     */
    protected void scanQrCode() {
        if (mScanProxy != null) {
            mScanProxy.startScan();
        }
    }
}
