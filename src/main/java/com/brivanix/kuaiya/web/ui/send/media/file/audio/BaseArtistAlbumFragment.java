package com.brivanix.kuaiya.web.ui.send.media.file.audio;

import android.view.View;

import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import lib.android.kit.core.feature.share.ShareInfo;
import lib.common.support.module.feature.stats.EventTracker;

import java.io.File;
import java.util.ArrayList;

/**
 * Base fragment for the artist and album lists of the audio send page.
 */
public abstract class BaseArtistAlbumFragment<T> extends SendMediaFragment<T> {
    /**
     * Handles share via QR code for a single item.
     */
    @Override
    protected void onQrShare(T item) {
        QrShareActivity.Companion.startWithFiles((BaseActivity)getActivity(), getItemFiles(item));
        EventTracker.onEvent("send_menu_qr_share");
    }

    /**
     * Handles the send action for a single item.
     */
    @Override
    protected void onSend(T item) {
        startSend(getItemFiles(item), true, adapter.indexOf(item));
    }

    /**
     * Handles server upload for an item.
     */
    @Override
    protected void onShare(T item) {
        uploadFiles(getItemFiles(item), true);
        EventTracker.onEvent("upload_single_share");
    }

    /**
     * Sends all selected files via Bluetooth.
     */
    @Override
    protected void onBluetoothSendAction() {
        shareFiles(getSelectAudioList(), false);
    }

    /**
     * Triggers batch deletion of all selected tracks.
     */
    @Override
    protected void onDeleteAction() {
        confirmDelete(getSelectAudioList(), false);
        EventTracker.onEvent("upload_delete");
    }

    /**
     * Shows a QR code to share all selected files.
     */
    @Override
    protected void onQrShareAction() {
        QrShareActivity.Companion.startWithFiles((BaseActivity)getActivity(), getSelectAudioList());
        afterMultiQrShare();
    }

    /**
     * Handles targeted transmission of selections.
     */
    @Override
    protected void onSendAction() {
        // Passes -1 because a batch send has no single originating row.
        startSend(getSelectAudioList(), false, -1);
    }

    /**
     * Uploads all selections to server.
     */
    @Override
    protected void onShareAction() {
        uploadFiles(getSelectAudioList(), false);
    }

    /**
     * sendInOneShot is true for a single item. afterMultiShare() runs only after a batch upload
     * succeeds.
     */
    private void uploadFiles(ArrayList<File> files, boolean sendInOneShot) {
        ShareInfo request = new ShareInfo();
        request.type = SendFileManager.getShareFileType(sendPos);
        request.files = files;
        viewModel.share(request, new ShareFileManager.Listener() {
            @Override
            public void onSuccess() {
                if (!sendInOneShot) {
                    afterMultiShare();
                }
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    @Override
    protected void onBluetoothSend(T item) {
        shareFiles(getItemFiles(item), true);
        EventTracker.onEvent("upload_bluetooth");
    }

    @Override
    protected void onDelete(T item) {
        confirmDelete(getItemFiles(item), true);
        EventTracker.onEvent("upload_single_delete");
    }

    /**
     * Asks for confirmation before deleting and shows no dialog when the list is empty.
     * The message fills the format string with the subclass's getMultiDeleteTip().
     */
    private void confirmDelete(final ArrayList<File> files, final boolean sendInOneShot) {
        if (files == null || files.isEmpty()) {
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558522);
        builder.setMessage(String.format(getResString(2131558683), getMultiDeleteTip()));
        builder.setLeftButton(2131558511,null);
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(2131558523, true);
                // Copies the list before the adapter is changed, so the background loop works on
                // its own list and not one the UI thread may modify.
                final ArrayList<File> newDeleteList = new ArrayList<>(files);
                // Only a batch delete removes the selected rows up front. A single-item delete
                // leaves its row until the reload after the delete.
                if (!sendInOneShot) {
                    adapter.removeSelected();
                }
                // An emptied adapter triggers a reload. Otherwise only the edit view, action view
                // and title are refreshed.
                if (adapter.isEmpty()) {
                    loadData();
                } else {
                    refreshEditView();
                    refreshActionView();
                    refreshTitleView();
                }
                // Files are deleted off the UI thread. The reload and the change notice run only
                // after every file in the copy has been handled.
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file : newDeleteList) {
                            FileUtils.deleteFile(file, true);
                        }
                        loadData();
                        SendFileChangeReport.INSTANCE.notifyFileChanged();
                    }
                });

            }
        });
        builder.showDialog();
    }

    /**
     * Text inserted into the delete confirmation message.
     */
    protected abstract String getMultiDeleteTip();

    @Override
    protected boolean supportsSort() {
        return false;
    }

    /**
     * Builds a new list on each call, with the same five keys for every item.
     */
    @Override
    protected ArrayList<String> getMenuItems(T item) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("send");
        keys.add("qr_share");
        keys.add("blue_tooth_send");
        keys.add("share");
        keys.add("delete");
        return keys;
    }

    @Override
    protected boolean isTitleTabMode() {
        return true;
    }

    /**
     * Files of every selected group, used by the batch actions.
     */
    protected abstract ArrayList<File> getSelectAudioList();

    /**
     * Files of one group, used by the single-item actions.
     */
    protected abstract ArrayList<File> getItemFiles(T item);

    /**
     * Queues a copy of the list. A single send animates from the item's position; a batch send
     * uses the general effect and then clears the selection.
     */
    protected void startSend(ArrayList<File> files, boolean single, int pos) {
        BaseActivity activity = (BaseActivity)getActivity();
        if (SendFileManager.isSendBlocked(activity)) {
            return;
        }
        SendFileManager.getInstance().sendFiles(new ArrayList<File>(files), 2);
        if (single) {
            startSendEffectFor(pos);
        } else {
            startSendEffect();
        }
        if (!single) {
            clearSelectionAndRefresh();
        }
    }

    /**
     * Shares a copy of the list. afterMultiBluetoothSend() is called only for batch shares.
     */
    private void shareFiles(ArrayList<File> files, boolean sendInOneShot) {
        ArrayList<File> newShareList = new ArrayList<>(files);
        BluetoothSender.sendFiles(getContext(), newShareList);
        if (!sendInOneShot) {
            afterMultiBluetoothSend();
        }
    }
}
