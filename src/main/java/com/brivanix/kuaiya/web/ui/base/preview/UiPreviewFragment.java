/*
 * Adds an action bar to the image preview and maps each action code to an operation on the image
 * currently shown. onActionViewReady lays out four cells and a more list, then registers this
 * fragment as the click listener. onActionClick dispatches each code to a helper that acts on
 * getCurrentImage and logs a stats event. Deleting goes through a confirmation dialog that removes
 * the file from the adapter, tells the listener and reselects the current index.
 */
package com.brivanix.kuaiya.web.ui.base.preview;

import android.view.View;

import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.config.SendEffectPlayer;
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionListener;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;

import app.file.detail.FileDetails;
import lib.common.support.module.feature.stats.EventTracker;
import app.file.scan.SdcardAuth;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public class UiPreviewFragment extends PreviewFragment implements ActionListener {

    /**
     * Sends the current image. If the send manager reports busy it returns early; otherwise it
     * queues the file, plays the send effect and shows a toast.
     */
    protected void clampCurrentPosition() {
        // The cast requires the preview to be hosted in a BaseActivity; the delete and QR share
        // paths rely on the same host type.
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        final File file = getCurrentImage();
        SendFileManager.getInstance().sendFile(file, 1);
        SendEffectPlayer.play(getActivity());
        ToastHelper.show(2131558657);
        EventTracker.onEvent("preview_send");
    }

    @Override
    protected boolean isActionViewEnabled() {
        return true;
    }

    @Override
    protected void onActionViewReady(ActionView actionView) {
        // The second argument of each cell is the code onActionClick later receives, for example 0
        // for send and 7 for delete.
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 7);
        actionView.addItemView(4, 14);

        ArrayList<Integer> moreActions = new ArrayList<>();
        moreActions.add(2);
        moreActions.add(3);
        moreActions.add(9);
        // These codes go to the more list: per onActionClick, 2 is Bluetooth, 3 is share and 9 is
        // detail.
        actionView.setMoreActionList(moreActions);
        actionView.setEnabled(true);
        actionView.setOnActionClickListener(this);
    }

    @Override
    public void onActionClick(int action) {
        // Codes not listed here do nothing.
        switch (action) {
            case 0:
                clampCurrentPosition();
                break;
            case 1:
                refreshSelectState();
                break;
            case 7:
                closePreview();
                break;
            case 2:
                initSelectView();
                break;
            case 3:
                refreshPreview();
                break;
            case 9:
                updateSelectPosition();
                break;
        }
    }

    private void refreshPreview() {
        // Shares through ClipboardUtils with type 1 and the image shown now.
        ClipboardUtils.share(1, getCurrentImage());
        EventTracker.onEvent("preview_share");
    }

    private void initSelectView() {
        BluetoothSender.sendFile(getContext(), getCurrentImage());
        EventTracker.onEvent("preview_bluetooth_send");
    }

    private void closePreview() {
        final File file = getCurrentImage();
        // A file in storage the app is not authorized for opens the enable dialog instead, and
        // nothing is deleted.
        if (SdcardAuth.isUnauthorized(file)) {
            FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
            return;
        }
        // The dialog message depends on whether FileUtils treats the file as a video.
        int hintRes = FileUtils.isVideoFile(file) ? 2131559076 : 2131559077;
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558522);
        builder.setMessage(hintRes);
        builder.setNegativeButton(2131558511, null);
        builder.setPositiveButton(2131558680, DialogButtonStyle.RED,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only on the positive button; the file is captured when the dialog
                        // opens, so a later swipe does not change which file is removed.
                        showProgressDialog(2131558523, true);
                        adapter.remove(file);
                        if (listener != null) {
                            listener.onFileChanged(file);
                        }
                        // Reapplying the same index after removal lands on the item that moved
                        // into that slot: deleting index 3 of 5 leaves the former index 4 shown at
                        // 3.
                        setCurrentPosition(getCurrentPosition(), false);

                        // The app-wide change report follows the local adapter and listener
                        // updates.
                        SendFileChangeReport.INSTANCE.notifyFileChanged();
                    }
                });
        builder.show();

        // Logged when the dialog is shown, whether or not the user confirms.
        EventTracker.onEvent("preview_delete");
    }

    private void updateSelectPosition() {
        FileDetails.showFileDetail(getActivity(), getCurrentImage());
        EventTracker.onEvent("preview_detail");
    }

    private void refreshSelectState() {
        QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), getCurrentImage());
        EventTracker.onEvent("preview_qr_share");
    }
}
