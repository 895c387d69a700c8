/*
 * Base layout for views that offer a scan action: subclasses call requestScan, which forwards to
 * the ScanProxy given through setOnScanProxy and does nothing while none is set.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class LinkScanView extends ConstraintLayout {

    private ScanProxy scanProxy;

    public LinkScanView(Context context) {
        this(context, null);
    }

    public LinkScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void requestScan() {
        if (scanProxy != null) {
            scanProxy.startScan();
        }
    }

    public void setOnScanProxy(ScanProxy proxy) {
        scanProxy = proxy;
    }

}
