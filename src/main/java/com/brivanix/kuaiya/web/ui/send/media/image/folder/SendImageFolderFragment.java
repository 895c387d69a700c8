/*
 * Lists image folders and lets the user send, QR-share, Bluetooth-send, share, delete or inspect
 * them, one folder at a time from a row or its menu, or in bulk through the action bar for the
 * current selection. A view model obtained in initViewModel publishes the folder list through
 * LiveData, and each emission goes into setItems. parseIntent reads the pickImageMode flag from
 * the host activity's intent, and many hooks read it later. In pick mode the screen becomes a
 * picker: row actions are hidden, opening a folder launches SendMediaActivity with request code
 * 100, and a successful result is passed back before this activity finishes. Share, Bluetooth and
 * delete expand each folder into its contents filtered with type 1, while send queues the folders
 * themselves.
 */
package com.brivanix.kuaiya.web.ui.send.media.image.folder;

import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile;

import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import app.file.detail.FileDetails;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import app.ui.listener.OnItemChildClickListener;
import app.file.scan.SdcardAuth;
import lib.android.kit.core.feature.share.ShareInfo;
import lib.common.support.module.feature.stats.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SendImageFolderFragment extends SendMediaFragment {
    /**
     * Stays false until parseIntent runs, and also when the intent is null or lacks the extra. The
     * adapter, title, action view, select-all, long-click and load-on-start hooks all branch on
     * it.
     */
    public boolean pickImageMode;

    protected boolean isGridMode() {
        return false;
    }

    @Override
    protected boolean isTitleTabEnabled() {
        return true;
    }

    @Override
    protected int getListFooterType() {
        return 12;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.view_custom;
    }

    @Override
    protected int getUpdateThrottle() {
        return 1000;
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        // The flag comes from the host activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            pickImageMode = intent.getBooleanExtra("intent_data_image_is_pick_image", false);
        }
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        SendImageFolderAdapter adapter = new SendImageFolderAdapter(getActivity());
        // Pick mode hides the row's action buttons, so a row can only be used to open the folder.
        adapter.setShowActions(!pickImageMode);
        adapter.setItemListener(new OnItemChildClickListener<File>() {
            @Override
            public void onItemChildClick(int which, View v, int position, File file) {
                // The child codes are 0 for send, 1 for opening the folder and 2 for the menu. Any
                // other code is ignored.
                switch (which) {
                    // send button
                    case 0: {
                        addToSendQueue(file);
                        break;
                    }
                    // menu button
                    case 2: {
                        showMenu(position);
                        break;
                    }
                    // open the folder's images
                    case 1: {
                        try {
                            // The nested screen gets the folder path and the same pick flag, so
                            // picking carries on inside the folder. Request code 100 is the one
                            // handleActivityResult checks for.
                            Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                            intent.putExtra("intent_data_send_pos", 1);
                            intent.putExtra("intent_data_image_folder_path", file.getAbsolutePath());
                            intent.putExtra("intent_data_image_is_pick_image", pickImageMode);
                            startActivityForResultWithAnim(intent, 100, 11);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }

                        EventTracker.onEvent("upload_imagefolder_see_folder");
                        break;
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    protected ArrayList getMenuItems(Object item) {
        // The item is ignored when building the menu, so every folder gets the same six keys.
        return buildMenuItems((File) item);
    }

    @Override
    protected void onBluetoothSend(Object item) {
        final File file = (File) item;
        sendViaBluetooth(file);
    }

    @Override
    protected void onDelete(Object item) {
        final File file = (File) item;
        deleteSingle(file);
    }

    @Override
    protected void onDetail(Object item) {
        final File file = (File) item;
        showDetail(file);
    }

    @Override
    protected void onQrShare(Object item) {
        final File file = (File) item;
        shareByQr(file);
    }

    @Override
    protected void onSend(Object item) {
        final File file = (File) item;
        addToSendQueue(file);
    }

    @Override
    protected void onShare(Object item) {
        final File file = (File) item;
        shareSingle(file);
    }

    protected boolean canSelectAll() {
        // In pick mode, select-all is turned off.
        if (!pickImageMode) {
            return true;
        }
        return false;
    }

    protected boolean canLongClickToEdit() {
        return !pickImageMode;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.setWidthPx((int) getResources().getDimension(R.dimen.custom_tabview_width_media_list));
        titleTabView.setLeftButtonText(R.string.comm_all);
        titleTabView.setMiddleButtonText(R.string.comm_camera);
        titleTabView.setRightButtonText(R.string.comm_gallery);
        // The parent fragment must implement TitleTabViewListener, otherwise this cast throws
        // ClassCastException.
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
        // The right button (comm_gallery) is selected for this list. onVisibilityChanged selects
        // it again.
        titleTabView.selectRightButton();
    }

    @Override
    protected String getTitleLeft() {
        if (pickImageMode) {
            return getResString(R.string.pick_act_title);
        }

        return super.getTitleLeft();
    }

    @Override
    protected void showEmptyTip() {
        showEmptyView(R.drawable.empty_recommend_img, String.format(getResString(R.string.not_video), getResString(R.string.file_title)), String.format(getResString(R.string.file_empty_file_tip), getResString(R.string.file_title)));
    }

    @Override
    protected void initViewModel() {
        SendVMInfo params = new SendVMInfo();
        params.setApplication(getActivity().getApplication());
        params.setMaxCount(500);
        // Because the provider is scoped to the activity, every fragment in that activity shares
        // one SendImageFolderViewModel, and it survives configuration changes. The factory runs
        // only when no instance exists yet, so on later calls these params are not used.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendImageFolderViewModel(params);
            }
        }).get(SendImageFolderViewModel.class);

        ((SendImageFolderViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setItems(files);
            }
        });
    }

    protected boolean isLoadOnStart() {
        // A picker launch does not load data automatically when it starts.
        return !pickImageMode;
    }

    @Override
    protected boolean showsTitle() {
        return !pickImageMode;
    }

    protected void addToSendQueue(File file) {
        // When sending is blocked, nothing is queued and no animation plays.
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity()))
            return;
        SendFileManager.getInstance().sendFile(file, 1);
        // The send animation starts from the row position that adapter.indexOf returns for the
        // folder.
        startSendEffectFor(adapter.indexOf(file));
    }

    /**
     * Appends the folder's entries filtered with type 1 to selectedFiles. A null listing adds
     * nothing, and earlier contents are kept, so repeated calls build one combined list.
     */
    private void collectFiles(File dir, ArrayList<File> selectedFiles) {
        File[] files = FileUtils.listFilteredFiles(dir, 1);
        if (files != null) {
            selectedFiles.addAll(Arrays.asList(files));
        }
    }

    private void confirmDelete(final ArrayList<File> files, final boolean single) {
        // The permission check comes before the confirmation dialog. If any file is unauthorized,
        // the enable dialog is shown and nothing is deleted.
        if (SdcardAuth.anyUnauthorized(files)) {
            FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
            return;
        }

        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        // With a single folder the message names that folder. Otherwise it uses the generic
        // file_title text.
        builder.setMessage(String.format(getResString(single ? R.string.delete_file_tip_2
                : R.string.delete_media_files_tip_2), single ? files.get(0).getName() : getResString(R.string.file_title)));
        builder.setNegativeButton(R.string.keep_file, null);
        builder.setPositiveButton(R.string.del_delete, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.file_del_toast, true);
                // The copy gives the background task its own list, so later changes to the passed
                // list do not affect which folders get deleted.
                final ArrayList<File> selectedFiles = new ArrayList(files);
                // Rows leave the list right away, before the disk work finishes. If no rows
                // remain, the data is reloaded. Otherwise only the action bar, title and footer
                // are refreshed.
                if (single) {
                    adapter.removeItem(selectedFiles.get(0));
                } else {
                    adapter.removeSelected();
                }
                if (adapter.isEmpty()) {
                    loadData();
                } else {
                    refreshActionView();
                    refreshTitleView();
                    refreshFooter();
                }
                // Deletion runs on the pool thread. onFileDeleted and the change report run there
                // too, once, after every folder has been processed.
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File f : selectedFiles) {
                            deleteFolderContents(f);
                        }
                        onFileDeleted();
                        SendFileChangeReport.INSTANCE.notifyFileChanged();
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * Only entries listed with filter 1 are deleted. The folder itself is not removed here, and an
     * empty or null listing does nothing.
     */
    private void deleteFolderContents(File folder) {
        File[] files = FileUtils.listFilteredFiles(folder, 1);
        if (files != null && files.length > 0) {
            for (File file : files) {
                FileUtils.deleteFile(file, true);
            }
        }
    }

    protected void sendViaBluetooth(File file) {
        // The folder is expanded into its filtered file list, so Bluetooth sends the images and
        // not the directory.
        BluetoothSender.sendFiles(getContext(), FileUtils.listFilesAsList(file, 1));
        EventTracker.onEvent("upload_bluetooth");
    }

    private void shareFolder(File file) {
        File[] files = FileUtils.listFilteredFiles(file, 1);
        // If exactly one filtered file exists, that file is shared directly. With zero, several,
        // or a null listing, the folder path is shared with the image-folder flag. For example, a
        // folder holding three images takes the QrShareFile branch.
        if (files != null && files.length == 1) {
            QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), files[0]);
        } else {
            QrShareFile qrShareFile = new QrShareFile();
            qrShareFile.mIsImageFolder = true;
            qrShareFile.mPath = file.getAbsolutePath();
            QrShareActivity.Companion.startWithQrShareFile((BaseActivity) getActivity(), qrShareFile);
        }
    }

    protected void showDetail(File file) {
        // The size shown is computed over the filtered contents (filter 1), not the raw folder
        // size.
        FileDetails.showFileDetailWithSize(getActivity(), file, FileUtils.getFilteredSize(file, 1));
        EventTracker.onEvent("upload_detail");
    }

    protected ArrayList<String> buildMenuItems(File file) {
        ArrayList<String> items = new ArrayList<>();
        items.add("send");
        items.add("qr_share");
        items.add("blue_tooth_send");
        items.add("share");
        items.add("delete");
        items.add("detail");
        return items;
    }

    protected void deleteSingle(final File file) {
        // A one-element list lets the single and bulk delete paths share confirmDelete. The true
        // flag makes it remove just this row and name the folder in the message.
        ArrayList<File> files = new ArrayList<>(1);
        files.add(file);
        confirmDelete(files, true);
        EventTracker.onEvent("upload_single_delete");
    }

    protected void shareByQr(final File file) {
        shareFolder(file);
        EventTracker.onEvent("send_menu_qr_share");
    }

    protected void shareSingle(final File file) {
        final ArrayList<File> files = new ArrayList<>();
        collectFiles(file, files);
        ShareInfo request = new ShareInfo();
        request.files = files;
        request.type = 1;
        // The null listener means nothing runs after the share result.
        viewModel.share(request, null);
        EventTracker.onEvent("upload_single_share");
    }

    @Override
    protected void onBluetoothSendAction() {
        final ArrayList<File> files = new ArrayList<>();
        // Each selected folder is expanded into its filtered files, so Bluetooth receives one flat
        // list of images.
        for (File f : ((ArrayList<File>) adapter.getSelectedItems())) {
            collectFiles(f, files);
        }
        BluetoothSender.sendFiles(getContext(), files);
        afterMultiBluetoothSend();
    }

    @Override
    protected void refreshActionView() {
        super.refreshActionView();
        // In pick mode, action item 3 is hidden. Item 1 is disabled while the selection count is
        // zero.
        if (pickImageMode) {
            actionView.hideItemView(3);
            actionView.setEnabled(adapter.getSelectedCount() > 0, 1);
        }
    }

    @Override
    protected void onDeleteAction() {
        // The selected folders are passed unexpanded. The background task in confirmDelete clears
        // each folder's contents.
        confirmDelete(adapter.getSelectedItems(), false);
        EventTracker.onEvent("upload_delete");
    }

    @Override
    protected void onQrShareAction() {
        // A single selection goes through shareFolder, so a folder with exactly one image shares
        // that image. Two or more selected folders are sent as a path list. afterMultiQrShare runs
        // in both cases.
        if (adapter.getSelectedCount() == 1) {
            shareFolder(((ArrayList<File>) adapter.getSelectedItems()).get(0));
        } else {
            QrShareFile qrShareFile = new QrShareFile();
            qrShareFile.mIsImageFolder = true;
            ArrayList<String> paths = new ArrayList<>();
            for (File file : ((ArrayList<File>) adapter.getSelectedItems())) {
                paths.add(file.getAbsolutePath());
            }
            qrShareFile.mPathList = paths;
            QrShareActivity.Companion.startWithQrShareFile((BaseActivity) getActivity(), qrShareFile);
        }
        afterMultiQrShare();
    }

    @Override
    protected void onShareAction() {
        final ArrayList<File> files = new ArrayList<>();
        for (File f : ((ArrayList<File>) adapter.getSelectedItems())) {
            collectFiles(f, files);
        }
        ShareInfo request = new ShareInfo();
        request.type = 1;
        request.files = files;
        // afterMultiShare runs only on success. A failure is ignored here.
        viewModel.share(request, new ShareFileManager.Listener() {
            @Override
            public void onSuccess() {
                afterMultiShare();
            }

            @Override
            public void onFailure(String s) {
            }
        });
    }

    @Override
    protected void onSendAction() {
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity()))
            return;
        // The selection is copied before clearSelectionAndRefresh clears it. The folders are
        // queued as-is with type 1, without expanding them.
        ArrayList<File> files = new ArrayList<>(adapter.getSelectedItems());
        SendFileManager.getInstance().sendFiles(files, 1);
        startSendEffect();
        clearSelectionAndRefresh();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only a successful return from the nested folder screen started with code 100 is
        // forwarded. This activity passes the same result data to its own caller and closes, so a
        // pick goes back through both screens.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // titleTabView stays null until initTitleTabView runs. After that, any visibility change,
        // shown or hidden, selects the right tab again.
        if (titleTabView != null)
            titleTabView.selectRightButton();
    }
}
