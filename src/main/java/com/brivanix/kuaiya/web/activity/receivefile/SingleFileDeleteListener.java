/*
 * Confirms the single-file delete dialog by deleting the file captured at construction, then
 * reporting an event. The menu listener is used only to reach the activity for that event.
 */
package com.brivanix.kuaiya.web.activity.receivefile;

import android.view.View;

import java.io.File;

class SingleFileDeleteListener implements View.OnClickListener {
    final ReceiveFileMenuItemClickListener listener;
    final File file;

    SingleFileDeleteListener(ReceiveFileMenuItemClickListener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        this.file.delete();

        this.listener.activity.umengEvent("receivedetail_singledeletedialogdelete");
    }
}
