/*
 * Shared base for audio pages whose rows stand for groups of tracks rather than single files. Menu
 * actions work on the files behind one row through getMenuAudioList, and bottom-bar actions work
 * on the current selection through getSelectAudioList. Send, Bluetooth send, share and delete each
 * go through one helper with an isSingle flag. Only the multi-selection path calls sendEnd,
 * bluetoothSendEnd or shareEnd, and only that path removes the selected items from the adapter on
 * delete. Once the view is created, the page watches the external audio MediaStore URI for
 * changes.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.audio;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.dialog.DeleteFailureDialog;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.delete.FileDeleteChecker;
import com.brivanix.kuaiya.ws.component.share.ShareRequest;
import com.brivanix.kuaiya.ws.component.share.listener.ShareListener;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseArtistAlbumFragment<T extends Object> extends SendMediaFragment<T> {

    @Override
    protected boolean hasTitleTabView() {
        return true;
    }

    @Override
    protected boolean hasSortFunction() {
        return false;
    }

    @Override
    protected void longClickItemInEditMode(int position) {
        // In edit mode a long press opens the per-row menu instead of changing the selection.
        showMenuDialog(position);
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        // Every row gets the same four actions, in this order, whatever its position.
        ArrayList<String> menuActionList = new ArrayList<String>();
        menuActionList.add("send");
        menuActionList.add("blue_tooth_send");
        menuActionList.add("share");
        menuActionList.add("delete");
        return menuActionList;
    }

    @Override
    protected void menuSend(int position) {
        ArrayList<File> audioList = getMenuAudioList(position);
        sendAudioList(audioList, true, position);
    }

    @Override
    protected void menuBluetoothSend(int position) {
        ArrayList<File> audioList = getMenuAudioList(position);
        bluetoothSendAudioList(audioList, true);
    }

    @Override
    protected void menuShare(int position) {
        ArrayList<File> audioList = getMenuAudioList(position);
        shareAudioList(audioList, true);
    }

    @Override
    protected void menuDelete(int position) {
        ArrayList<File> audioList = getMenuAudioList(position);
        deleteAudioList(audioList, true);
    }

    protected abstract ArrayList<File> getMenuAudioList(int position);

    @Override
    protected void actionSend() {
        ArrayList<File> audioList = getSelectAudioList();
        sendAudioList(audioList, false, -1);
    }

    private void sendAudioList(ArrayList<File> audioList, final boolean isSingle, int position) {
        // When interceptSend returns true, nothing is sent, and neither the send effect nor
        // sendEnd runs.
        if (!SendManager.interceptSend((BaseActivity) getActivity())) {
            // SendManager gets its own copy, so later changes to the caller's list cannot reach
            // it.
            final ArrayList<File> sendList = new ArrayList<File>();
            sendList.addAll(audioList);
            SendManager.getInstance().sendFiles(sendList, 2);

            // A row send plays the effect at that row's position, which is why actionSend passes
            // -1 and takes the multi path.
            if (isSingle) {
                doSingleSendEffect(position);
            } else {
                doMultiSendEffect();
            }

            if (!isSingle) {
                sendEnd();
            }
        }
    }

    @Override
    protected void actionBluetoothSend() {
        ArrayList<File> audioList = getSelectAudioList();
        bluetoothSendAudioList(audioList, false);
    }

    private void bluetoothSendAudioList(ArrayList<File> audioList, boolean isSingle) {
        // Only a copy of the list is handed to BluetoothSender.
        ArrayList<File> files = new ArrayList<File>(audioList);
        BluetoothSender.send(files);
        if (!isSingle) {
            bluetoothSendEnd();
        }
    }

    @Override
    protected void actionShare() {
        ArrayList<File> audioList = getSelectAudioList();
        shareAudioList(audioList, false);
    }

    private void shareAudioList(ArrayList<File> audioList, final boolean isSingle) {
        ShareRequest req = new ShareRequest();
        // The share source depends on mSendPos, the page's send position.
        req.source = SendManager.getShareSource(mSendPos);
        req.files = audioList;
        getShareFileManager().share(req, new ShareListener() {

            @Override
            public void onShareError(String error) {
            }

            @Override
            public void onShareFinished() {
                // Edit mode's share end runs only after the share reports it has finished, and
                // only for a multi-selection.
                if (!isSingle) {
                    shareEnd();
                }
            }
        });

    }

    @Override
    protected void actionDelete() {
        ArrayList<File> audioList = getSelectAudioList();
        deleteAudioList(audioList, false);
    }

    private void deleteAudioList(final ArrayList<File> list, final boolean isSingle) {
        // When FileDeleteChecker rejects the list, only a failure dialog appears and no file is
        // touched.
        if (FileDeleteChecker.cannotDelete(list)) {
            DeleteFailureDialog.show((BaseActivity) getActivity());
        } else {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
            builder.setTitle(R.string.comm_delete);
            builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_select_items), getMultiDeleteTip()));
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog(R.string.comm_deleting, true);
                    // The list is copied before the adapter changes, so the background loop always
                    // works on a fixed set of files.
                    final ArrayList<File> filesToDelete = new ArrayList<File>(list);
                    if (!isSingle) {
                        // Only a multi-selection is removed from the adapter here. A single-row
                        // delete leaves the adapter as it is.
                        mAdapter.deleteSelectItems();
                    }

                    // An empty adapter gets a full refresh into the empty state. Otherwise only
                    // the title, the action bar and the footer are updated.
                    if (mAdapter.isEmpty()) {
                        refreshUI(false, mAdapter.isEmpty());
                    } else {
                        refreshTitleView();
                        refreshActionView();
                        refreshTextFooter();
                    }

                    Analytics.logEvent("upload_delete");

                    // Cache removal and disk deletion run off the UI thread, one file at a time,
                    // each file's cache entry removed before the file itself. The progress dialog
                    // is hidden only after the whole loop ends.
                    BackgroundExecutor.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            for (File file : filesToDelete) {
                                CacheManagerFactory.getInstance().removeFile(file);
                                FileTypeUtils.deleteFile(file, true);
                            }
                            hideProgressDialog();
                        }
                    });
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    protected abstract String getMultiDeleteTip();

    protected abstract ArrayList<File> getSelectAudioList();

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Registration happens after super.onViewCreated, so the base view setup is already done
        // when the observer is added.
        registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        return FileTypeUtils.isAudioFile(path);
    }

}
