/*
 * Handles the cancel button of the multi-file delete dialog by reporting an event through the
 * bottom listener's activity. The selection stays unchanged.
 */
package com.brivanix.kuaiya.web.activity.receivefile;

import android.view.View;

class ReceivefileCancelListener implements View.OnClickListener {
    final ReceiveFileDetailActivity.ReceivefileBottomListener listener;

    ReceivefileCancelListener(ReceiveFileDetailActivity.ReceivefileBottomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.activity.umengEvent("receivedetail_multideletedialogcancel");
    }
}
