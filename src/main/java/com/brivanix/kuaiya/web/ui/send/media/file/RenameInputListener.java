/*
 * Handles the confirm button of the rename input dialog by building the target path in the same
 * folder as the file. The file is renamed at once unless the old and new extensions are both
 * non-empty and differ. In that case the input dialog is closed and a message dialog asks first.
 * Only its red confirm button, through RenameConfirmListener, performs the rename, while its
 * negative button has no listener.
 */
package com.brivanix.kuaiya.web.ui.send.media.file;

import android.text.TextUtils;

import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import app.file.util.FileUtils;

import java.io.File;

class RenameInputListener implements InputDialog.OnSureClickListener {
    final SendFileFragment fragment;
    final InputDialog dialog;
    final File file;

    RenameInputListener(SendFileFragment fragment, File file, InputDialog dialog) {
        this.fragment = fragment;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onSure(String text) {
        // Only the file's folder is kept from the old path, so /sdcard/docs/a.txt with input b.txt
        // gives /sdcard/docs/b.txt.
        String newPath = file.getParent() + File.separator + text;
        String oldExt = FileUtils.getExtension(file);
        String newExt = FileUtils.getExtension(newPath);
        if (!TextUtils.isEmpty(oldExt) && !TextUtils.isEmpty(newExt) && !oldExt.equals(newExt)) {
            dialog.dismiss();
            MessageDialog.Builder builder = new MessageDialog.Builder(this.fragment.getActivity());
            builder.setTitle(2131558685);
            builder.setMessageRes(2131559119);
            builder.setNegativeButton(2131558511, null);
            builder.setPositiveButton(2131558680, DialogButtonStyle.RED, new RenameConfirmListener(this, newPath));
            builder.setCancelable(false);
            builder.show();
            return;
        }
        dialog.dismiss();
        fragment.renameFileTo(file, newPath, dialog);
    }
}
