/*
 * Copies the scanned message text to the clipboard, shows a success toast, and then posts a
 * message to the scan activity's handler thread.
 */
package com.brivanix.kuaiya.web.activity.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.sdk.ContextHolder;

class CopyClickListener implements View.OnClickListener {

    final ScanMessageTask messageTask;

    CopyClickListener(ScanMessageTask messageTask) {
        this.messageTask = messageTask;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager cmb = (ClipboardManager) ContextHolder.getInstance().getContext().getSystemService(Context
                .CLIPBOARD_SERVICE);
        // The clip label is empty; only the message text is copied.
        cmb.setPrimaryClip(ClipData.newPlainText("", messageTask.message));
        ToastHelper.show(R.string.copy_success);
        // What 1 and delay 300 ms match ScanActivity's MESSAGE_SCAN and SCAN_INTERVAL, the message
        // it posts once the preview starts.
        messageTask.activity.mThreadHandler.sendEmptyMessageDelayed(1, 300L);
    }
}
