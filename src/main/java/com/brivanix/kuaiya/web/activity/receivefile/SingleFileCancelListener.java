/*
 * Handles the cancel button of the single-file delete dialog from the swipe menu. It only reports
 * an event through the menu listener's activity.
 */
package com.brivanix.kuaiya.web.activity.receivefile;

import android.view.View;

class SingleFileCancelListener implements View.OnClickListener {
    final ReceiveFileMenuItemClickListener listener;

    SingleFileCancelListener(ReceiveFileMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.activity.umengEvent("receivedetail_singledeletedialogcancel");
    }
}
