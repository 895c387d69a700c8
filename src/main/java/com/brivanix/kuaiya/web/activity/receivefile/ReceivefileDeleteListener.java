/*
 * Confirms the multi-file delete dialog by calling deleteSelectItems(true) and then leaving select
 * mode. This order lets onCancelEdit see the emptied adapter and show the empty view when nothing
 * remains.
 */
package com.brivanix.kuaiya.web.activity.receivefile;

import android.view.View;

class ReceivefileDeleteListener implements View.OnClickListener {
    final ReceiveFileDetailActivity.ReceivefileBottomListener listener;

    ReceivefileDeleteListener(ReceiveFileDetailActivity.ReceivefileBottomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.activity.mAdapter.deleteSelectItems(true);
        this.listener.activity.onCancelEdit();

        this.listener.activity.umengEvent("receivedetail_multideletedialogdelete");
    }
}
