/*
 * Click handler for the confirmation shown when a rename changes the file extension; when pressed,
 * it renames the owner's file to the stored new path through the fragment.
 */
package com.brivanix.kuaiya.web.ui.send.media.file;

import android.view.View;

class RenameConfirmListener implements View.OnClickListener {
    final String newPath;
    final RenameInputListener owner;

    RenameConfirmListener(RenameInputListener owner, String newPath) {
        this.owner = owner;
        this.newPath = newPath;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.renameFileTo(owner.file, newPath, owner.dialog);
    }
}
