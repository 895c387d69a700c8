/*
 * Shows the files for one send position in a list that starts in selection mode. Menu and
 * bottom-bar actions become file operations: sending, sharing, QR or Bluetooth sharing, unzipping,
 * renaming, deleting, installing, opening and showing details. Each single-item callback from the
 * base class casts its data to File and calls a protected method that subclasses can override. A
 * rename goes from an input dialog through the two listener classes into renameFileTo, which
 * stores the new path, and the next loadItems reads that path once to scroll to the renamed file.
 * A delete updates the adapter first, then removes the files on a worker thread and reloads the
 * data.
 */
package com.brivanix.kuaiya.web.ui.send.media.file;

import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import app.file.detail.FileDetails;
import app.file.scan.SdcardAuth;
import app.file.util.FileUtils;
import app.ui.listener.OnItemChildClickListener;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import app.base.common.lib.util.file.scan.MediaScanner;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import lib.android.kit.core.feature.share.ShareInfo;
import app.feature.storage.StoragePathManager;
import lib.common.support.module.feature.stats.EventTracker;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import com.brivanix.kuaiya.ws.component.zip.ZipListener;

import java.io.File;
import java.util.ArrayList;

public class SendFileFragment extends SendMediaFragment {
    /**
     * True when the latest loadItems call used up a pending rename path, and false after any other
     * load.
     */
    protected boolean wasRenamed;
    /**
     * Full path of the last successful rename. It is set by renameFileTo and cleared by the next
     * loadItems, and null or empty means no scroll is pending.
     */
    protected String pendingRenamePath;
    /**
     * Set by unzipFile before the unzip starts, then read in its callback, which passes it on to
     * onUnzipDone.
     */
    private boolean keepUnzipDir;

    @Override
    protected SelectableAdapter<File> createAdapter() {
        // Selection mode is on from the start. Child actions are routed by code: 0 select, 1
        // item action, 2 the menu only if not a plain file, 3 the row's menu.
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), sendPos);
        adapter.setSelectMode(true);
        adapter.setItemListener(new OnItemChildClickListener<File>() {
            @Override
            public void onItemChildClick(int actionType, View v, int position, File file) {
                switch (actionType) {
                    case 0:
                        // Here cases 0 and 1 both end in insertItem, because actOnItem only
                        // forwards to it unless it is overridden.
                        insertItem(position, file);
                        break;
                    case 1:
                        actOnItem(position, file);
                        break;
                    case 2:
                        showFolderMenu(position, file);
                        break;
                    case 3:
                        showMenu(position);
                        break;
                }
            }
        });
        return adapter;
    }

    /**
     * Text formatted into the confirmation message for a multi-file delete.
     */
    protected String getBottomDeleteTip() {
        return getResString(2131558535);
    }

    /**
     * Destination folder that unzipFile starts from.
     */
    protected String getMenuUnzipDestPath() {
        return StoragePathManager.getInstance().getUnzipPath();
    }

    /**
     * Position passed to SendFileManager for both single and multiple sends.
     */
    protected int getSendPosForSend() {
        return sendPos;
    }

    protected int getShareFileType() {
        return SendFileManager.getShareFileType(sendPos);
    }

    /**
     * Runs on the delete worker thread, after the files are removed and loadData has been called.
     */
    protected void afterFilesDeleted() {
        SendFileChangeReport.INSTANCE.notifyFileChanged();
    }

    @Override
    protected void onSend(Object data) {
        File file = (File) data;
        sendFile(file);
    }

    @Override
    protected void onShare(Object data) {
        File file = (File) data;
        shareFile(file);
    }

    @Override
    protected void onUnzip(Object data) {
        File file = (File) data;
        unzipFile(file);
    }

    @Override
    protected void onBluetoothSendAction() {
        // The selection is copied into a new list before it is handed to the Bluetooth sender.
        ArrayList<File> files = new ArrayList<>(adapter.getSelectedItems());
        BluetoothSender.sendFiles(getContext(), files);
        afterMultiBluetoothSend();
    }

    @Override
    protected void onDeleteAction() {
        // Passing false picks the multi-file message, and on confirm it calls removeSelected
        // instead of removing one item.
        deleteFiles(adapter.getSelectedItems(), false);
        EventTracker.onEvent("upload_delete");
    }

    /**
     * Does nothing until the adapter exists; otherwise the path becomes the adapter's keyword.
     */
    protected void setAdapterTagFile(String path) {
        if (adapter != null) {
            ((SendFileAdapter) adapter).setKeyword(path);
        }
    }

    @Override
    protected void onQrShareAction() {
        QrShareActivity.Companion.startWithFiles((BaseActivity) getActivity(), adapter.getSelectedItems());
        afterMultiQrShare();
    }

    @Override
    protected void onSendAction() {
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        // Files are queued with this fragment's send position, then the animation runs and the
        // selection is cleared, all skipped when sending is blocked.
        SendFileManager.getInstance().sendFiles(adapter.getSelectedItems(), getSendPosForSend());
        startSendEffect();
        clearSelectionAndRefresh();
    }

    @Override
    protected void onShareAction() {
        ShareInfo shareVm = new ShareInfo();
        shareVm.files = new ArrayList<>(adapter.getSelectedItems());
        // An empty selection returns before any share dialog opens; otherwise the first file's
        // folder is used as the parent path for all of them.
        if (shareVm.files.isEmpty()) return;
        shareVm.type = getShareFileType();
        shareVm.canZip = true;
        shareVm.parentPath = shareVm.files.get(0).getParent();
        viewModel.shareFromActivity(getActivity(), shareVm, new ShareFileManager.ShareCallback() {
            @Override
            public void onShared(String path) {
                // afterMultiShare runs whether the dialog finishes with a path or is just dismissed.
                afterMultiShare();
                // The chosen path goes to the hook before the progress dialog is closed.
                onPathSelected(path);
                dismissProgressDialog();
            }

            @Override
            public void onDismiss() {
                afterMultiShare();
            }
        });
    }

    // Hook for subclasses; nothing to do here.
    protected void onPathSelected(String path) {

    }

    /**
     * Opens SendMediaActivity for a result on send position 7, telling it to go to the unzip view
     * for the given folder.
     */
    protected void openUnzipped(String path) {
        Intent i = new Intent(getActivity(), SendMediaActivity.class);
        i.putExtra("intent_data_send_pos", 7);
        i.putExtra("intent_data_goto_unzip", true);
        i.putExtra("intent_data_unziped_path", path);
        startActivityForResultWithAnim(i, 11, 11);
    }

    @Override
    protected void onDelete(Object data) {
        File file = (File) data;
        deleteFile(file);
    }

    protected void actOnItem(int position, File file) {
        insertItem(position, file);
    }

    private void showFolderMenu(int position, File file) {
        // Plain files get no menu through this action. Only entries for which isFile() is false,
        // such as folders, reach showMenu.
        if (file.isFile())
            return;
        showMenu(position);
    }

    protected void openDetail(File file) {
        FileDetails.showFileDetail(getActivity(), file);
        EventTracker.onEvent("upload_detail");
    }

    @Override
    protected void onDetail(Object data) {
        File file = (File) data;
        openDetail(file);
    }

    @Override
    protected void onInstall(Object data) {
        File file = (File) data;
        installFile(file);
    }

    @Override
    protected void onOpen(Object data) {
        File file = (File) data;
        openFile(file);
    }

    @Override
    protected void onQrShare(Object data) {
        File file = (File) data;
        shareQrCode(file);
    }

    @Override
    protected void onRename(Object data) {
        File file = (File) data;
        renameFile(file);
    }

    protected void shareFile(File file) {
        ShareInfo shareVm = new ShareInfo();
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        shareVm.files = files;
        // Unlike the multi-select share, the type here comes from the file itself rather than from
        // the send position.
        shareVm.type = FileUtils.getFileType(file);
        shareVm.canZip = true;
        shareVm.parentPath = file.getParent();

        viewModel.shareFromActivity(getActivity(), shareVm, new ShareFileManager.ShareCallback() {
            @Override
            public void onShared(String path) {
                onPathSelected(path);
                dismissProgressDialog();
            }

            @Override
            public void onDismiss() {
            }
        });
        // The event is logged as soon as the share starts, not when it finishes.
        EventTracker.onEvent("upload_single_share");
    }

    protected void unzipFile(File file) {
        // The destination is kept by default; only the branch below clears this flag.
        keepUnzipDir = true;
        String unzipDest = getMenuUnzipDestPath();
        if (FileUtils.isZipJarFile(file) || FileUtils.isRarFile(file)) {
            // For zip, jar or rar files without storage access, the settings dialog is shown and
            // nothing is unzipped.
            if (SdcardAuth.isUnauthorized(file)) {
                FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
                return;
            }
        } else {
            // For files where neither isZipJarFile nor isRarFile holds, a destination inside the
            // storage path is replaced by the standard unzip path and marked as not kept.
            if (FileUtils.isInStoragePath(unzipDest)) {
                unzipDest = StoragePathManager.getInstance().getUnzipPath();
                keepUnzipDir = false;
            }
        }
        // Only result code 0 leads to onUnzipDone, while the event is logged for every result.
        viewModel.zipFile(getActivity(), file, unzipDest, new ZipListener() {
            @Override
            public void onResult(int code, String target) {
                if (code == 0) {
                    onUnzipDone(keepUnzipDir, file, target);
                }
                EventTracker.onEvent("send_unzip");
            }
        });
    }

    /**
     * This version ignores keep and the source file and only opens the target folder.
     */
    protected void onUnzipDone(boolean keep, File file, String target) {
        openUnzipped(target);
    }

    @Override
    protected void onBluetoothSend(Object data) {
        File file = (File) data;
        shareViaBluetooth(file);
    }

    protected void deleteFile(File file) {
        ArrayList<File> files = new ArrayList<>(1);
        files.add(file);
        // Passing true picks the single-file message, which names the file.
        deleteFiles(files, true);
        EventTracker.onEvent("upload_single_delete");
    }

    protected void installFile(File file) {
        PackageUtils.installApk(file);
    }

    protected void openFile(File file) {
        // An image is previewed at its index in the preview list, which is found off the UI
        // thread; any other file is handed to ClipboardUtils.open.
        if (FileUtils.isImageFile(file)) {
            try {
                new PreviewIndexTask(this).execute(file);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } else {
            ClipboardUtils.open(file);
        }
        EventTracker.onEvent("upload_look");
    }

    protected void shareQrCode(File file) {
        QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), file);
        EventTracker.onEvent("send_menu_qr_share");
    }

    protected void renameFile(final File file) {
        // Without storage access the settings dialog is shown instead of the rename dialog.
        if (SdcardAuth.isUnauthorized(file)) {
            FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
            return;
        }
        InputDialog.Builder builder = new InputDialog.Builder(getActivity());
        builder.setTitle(2131558632);
        builder.setText(file.getName());
        builder.setNegativeButton(2131558511, null);
        // The confirm button gets no listener here; the sure listener attached after the dialog is
        // shown handles it.
        builder.setPositiveButton(2131558680, DialogButtonStyle.BLUE, null);
        builder.setCancelable(false);
        final InputDialog dialog = builder.showDialog();
        // The listener needs the dialog itself so it can dismiss it, so it can only be attached
        // after showDialog returns.
        dialog.setOnSureClickListener(new RenameInputListener(this, file, dialog));
    }

    protected void sendFile(File file) {
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        SendFileManager.getInstance().sendFile(file, getSendPosForSend());
        // The send animation plays at the file's current position in the adapter.
        startSendEffectFor(adapter.indexOf(file));
    }

    protected ArrayList<String> buildMenuItems(File file) {
        ArrayList<String> menuList = new ArrayList<>();
        // At most one of install, unzip or open is added, checked in that order. Directories get
        // none of these three but do get zip below. For example, a folder at send position 3
        // yields send, qr_share, blue_tooth_send, share, zip, rename, delete, detail.
        if (FileUtils.isApkFile(file)) {
            menuList.add("install");
        } else if (FileUtils.isCompressedFile(file)) {
            menuList.add("unzip");
        } else if (!file.isDirectory()) {
            menuList.add("open");
        }

        menuList.add("send");
        menuList.add("qr_share");
        menuList.add("blue_tooth_send");
        menuList.add("share");

        if (file.isDirectory()) {
            menuList.add("zip");
        }
        // Only these send positions allow renaming
        if (sendPos == 0 ||
                sendPos == 3 ||
                sendPos == 6 ||
                sendPos == 4 ||
                sendPos == 7 ||
                sendPos == 8 ||
                sendPos == 16 ||
                sendPos == 18 ||
                sendPos == 15) {
            menuList.add("rename");
        }
        menuList.add("delete");
        menuList.add("detail");
        return menuList;
    }

    protected void shareViaBluetooth(File file) {
        BluetoothSender.sendFile(getContext(), file);
        EventTracker.onEvent("upload_bluetooth");
    }


    @Override
    protected ArrayList getMenuItems(Object file) {
        // Links the base class's untyped menu request to buildMenuItems, so the list it returns
        // holds action keys as strings.
        return buildMenuItems((File) file);
    }

    void renameFileTo(File file, String target, InputDialog dialog) {
        // On failure only a toast is shown, and the list and the pending path are left untouched.
        if (FileUtils.renameFile(file, target)) {
            // After a successful rename the new path is scanned, stored so the next load can
            // scroll to it, and given to the adapter as its keyword.
            MediaScanner.scanFile(target);
            pendingRenamePath = target;
            setAdapterTagFile(target);
            showProgressDialog(2131558593, true);
            // The reload runs 500 ms later behind a progress dialog, and the next loadItems uses
            // pendingRenamePath to find the file.
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    loadData();
                }
            }, 500L);
            EventTracker.onEvent("upload_single_rename");
        } else {
            ToastHelper.show(2131558633);
        }
    }

    private void deleteFiles(ArrayList<File> files, boolean useSingle) {
        // A null or empty list shows no dialog at all.
        if (files == null || files.isEmpty()) return;
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558522);
        // The single-file form formats the file's name into its message; the multi-file form
        // formats getBottomDeleteTip's text.
        String message = String.format(getResString(useSingle ? 2131558681 : 2131558683),
                useSingle ? files.get(0).getName() : getBottomDeleteTip());
        builder.setMessage(message);
        builder.setNegativeButton(2131558511, null);
        builder.setPositiveButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(2131558523, true);
                needRefresh = true;
                // The files are copied before the adapter changes, so the background loop works on
                // a list of its own.
                final ArrayList<File> list = new ArrayList<>(files);
                if (useSingle) {
                    // The adapter is updated before the files are gone from disk, so the list
                    // changes at once.
                    adapter.removeItem(list.get(0));
                } else {
                    adapter.removeSelected();
                }
                // When the last item is removed, the empty state is loaded directly; otherwise the
                // action bar and footer are refreshed for the smaller list.
                if (adapter.isEmpty()) {
                    loadItems(false, true);
                } else {
                    onAdapterUpdated();
                    refreshActionView();
                    refreshFooter();
                }
                requestRefresh();
                // Deletion runs on a worker thread: each file is passed to deleteFile with true,
                // then the data reloads and afterFilesDeleted is called.
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File f : list) {
                            FileUtils.deleteFile(f, true);
                        }
                        loadData();
                        afterFilesDeleted();
                    }
                });
            }
        });
        builder.show();
    }

    protected boolean usesFileSelection() {
        return true;
    }

    @Override
    protected void updateUiState(boolean lastEmpty, boolean currentEmpty) {
        // Sends the base class's UI update through loadItems, which first handles any pending
        // rename.
        loadItems(lastEmpty, currentEmpty);
    }

    protected void loadItems(boolean lastEmpty, boolean currentEmpty) {
        // Runs once the adapter holds the loaded items. The pending rename path is used only once:
        // its position is read from them, then cleared so later loads do not scroll.
        if (!TextUtils.isEmpty(pendingRenamePath)) {
            needScrollToPosition = true;
            // The renamed file's index among the newly loaded items is handed to the base update
            // through currentPosition and needScrollToPosition.
            currentPosition = adapter.indexOf(new File(pendingRenamePath));
            pendingRenamePath = null;
            super.updateUiState(lastEmpty, currentEmpty);
            // wasRenamed is set only after super.updateUiState returns. It records whether this load
            // came from a rename.
            wasRenamed = true;
        } else {
            super.updateUiState(lastEmpty, currentEmpty);
            wasRenamed = false;
        }
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return 2131230919;
    }

    /**
     * Finds a file's index in the fragment's preview list on a background thread, with the
     * fragment held as the task's target.
     */
    private static class PreviewIndexTask extends WeakAsyncTask<SendFileFragment, File, Void, Integer> {

        private PreviewIndexTask(SendFileFragment domain) {
            super(domain);
        }

        @Override
        protected Integer doInBackground(File... params) {
            SendFileFragment holder = getTarget();
            // -1 stands both for an invalid fragment and for a file missing from the preview list,
            // and onResult opens nothing for it.
            if (FragmentUtils.isInvalid(holder)) {
                return -1;
            }
            return holder.getPreviewList().indexOf(params[0]);
        }

        @Override
        protected void onResult(Integer result) {
            if (result > -1) {
                getTarget().openPreview(result);
            }
        }
    }
}
