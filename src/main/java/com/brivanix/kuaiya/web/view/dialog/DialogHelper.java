package com.brivanix.kuaiya.web.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import java.io.File;

import app.file.scan.SdcardAuth;
import app.file.util.FileUtils;

/**
 * The common message dialogs: a question with one or two buttons, the details of a file, and the
 * tip that SD card access is needed before a file there can be changed.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Shows the message with a confirm button and, unless cancelRes is -1, a cancel button. Either
     * button closes the dialog before its listener (which may be null) runs.
     */
    public static Dialog showDialog(Activity activity, int messageRes, int okRes, View.OnClickListener okListener,
                                    int cancelRes, View.OnClickListener cancelListener) {
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.setMessageRes(messageRes);
        builder.setRightButton(okRes, okListener);
        builder.setLeftButton(cancelRes, cancelListener);
        return builder.showDialog();
    }

    public static Dialog showDialog(Activity activity, int messageRes, int okRes, View.OnClickListener okListener) {
        return showDialog(activity, messageRes, okRes, okListener, -1, null);
    }

    /**
     * A titled question with a left and a right button; cancelable says whether Back closes it.
     */
    public static Dialog showDialog(Activity activity, int titleRes, String message, boolean cancelable,
                                    int leftRes, View.OnClickListener leftListener, int rightRes, View.OnClickListener rightListener) {
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.setTitle(titleRes);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setLeftButton(leftRes, leftListener);
        builder.setRightButton(rightRes, rightListener);
        return builder.showDialog();
    }

    /**
     * Shows name, path, size and date of the file; for a folder detail gives the text to show
     * instead (null builds it from the file).
     */
    public static Dialog showDetailDialog(Activity activity, File file, String detail) {
        String message = detail;
        if (message == null) {
            message = activity.getString(R.string.detail_dialog_name) + ": " + file.getName() + "\n"
                    + activity.getString(R.string.detail_dialog_path) + ": " + file.getAbsolutePath() + "\n"
                    + activity.getString(R.string.detail_dialog_size) + ": "
                    + FileUtils.formatFileSize(FileUtils.getFileSize(file)) + "\n"
                    + activity.getString(R.string.detail_dialog_date) + ": " + FileUtils.getLastModifiedDate(file);
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.setTitle(R.string.comm_detail);
        builder.setMessage(message);
        builder.setRightButton(R.string.comm_sure, null);
        return builder.showDialog();
    }

    /**
     * A file on the SD card can't be renamed or deleted until the app has access to the card:
     * explains that and offers to ask for access.
     */
    public static Dialog showProtectedFileTip(final Activity activity) {
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.setTitle(R.string.comm_auth_sdcard);
        builder.setMessageRes(R.string.comm_sdcard_auth_tip);
        builder.setRightButton(R.string.comm_auth_sdcard_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdcardAuth.requestAccess(activity);
            }
        });
        builder.setLeftButton(R.string.comm_cancel, null);
        return builder.showDialog();
    }
}
