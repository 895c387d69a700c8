/*
 * On click, posts message 1 after 300 ms to the scan activity's handler, the same message
 * ScanActivity sends as MESSAGE_SCAN.
 */
package com.brivanix.kuaiya.web.activity.main;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ScanMessageTask messageTask;

    RetryClickListener(final ScanMessageTask scanMessageTask) {
        messageTask = scanMessageTask;
    }

    @Override
    public void onClick(View v) {
        messageTask.activity.mThreadHandler.sendEmptyMessageDelayed(1, 300L);
    }
}
