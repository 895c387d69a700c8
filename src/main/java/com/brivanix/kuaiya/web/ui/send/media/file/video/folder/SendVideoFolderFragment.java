/*
 * Lists video folders on the send screen and turns each row's menu actions into operations on the
 * videos inside that folder. Row taps go through the listener set in createAdapter: one child id
 * opens the row menu, the other starts SendMediaActivity for that folder or for the
 * OtherVideoFolder entry. The send, Bluetooth, share and delete actions first expand the folder
 * into a file list with listFolderFiles, using filter type 3, the same type given to sendFiles and
 * ShareInfo. The rows come from an activity-scoped SendVideoFolderViewModel whose LiveData feeds
 * setItems.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.video.folder;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.BaseSendFolderFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.send.media.file.video.OtherVideoFolder;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile;

import app.file.detail.FileDetails;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import app.ui.listener.OnItemChildClickListener;
import lib.android.kit.core.feature.share.ShareInfo;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import app.file.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class SendVideoFolderFragment extends BaseSendFolderFragment {
    @Override
    protected void showEmptyTip() {
        showEmptyView(2131165609, String.format(getResString(2131558585), getResString(2131558711)), String.format(getResString(2131559169), getResString(2131558711)));
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        // The cast relies on super.createAdapter returning a SendFileAdapter, or a
        // ClassCastException is thrown here; the listener is attached before the adapter goes back
        // to the base.
        SendFileAdapter adapter = (SendFileAdapter) super.createAdapter();
        adapter.setItemListener(new OnItemChildClickListener<File>() {
            @Override
            public void onItemChildClick(int id, View itemView, int position, File file) {
                // Child id 2 opens the row menu and id 1 opens the folder; any other id matches no
                // case and does nothing.
                switch (id) {
                    case 2:
                        // The OtherVideoFolder row gets no menu, so send, share and delete can
                        // never be started on it from here.
                        if (file instanceof OtherVideoFolder) {
                            return;
                        }
                        showMenu(position);
                        break;
                    case 1:
                        try {
                            Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                            // The same send position 3 is passed for folder opens and for the
                            // see-all screen in onRightClick.
                            intent.putExtra("intent_data_send_pos", 3);
                            // The OtherVideoFolder row sends a flag instead of a folder path, so
                            // the receiving screen gets no path in that case.
                            if (file instanceof OtherVideoFolder) {
                                intent.putExtra("intent_data_video_show_other", true);
                                EventTracker.onEvent("upload_video_see_other_folder");
                            } else {
                                intent.putExtra("intent_data_video_folder_path", file.getAbsolutePath());
                                EventTracker.onEvent("upload_video_see_folder");
                            }
                            // A folder slides in (11); the see-all (onRightClick) fades in (12).
                            startActivityWithAnim(intent, 11);
                        } catch (Exception | Error e) {
                            // Any exception or error while building or starting the intent is only
                            // logged, so a failed open leaves the list as it was.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        return adapter;
    }

    @Override
    protected void onQrShare(File data) {
        File tv = (File) data;
        qrShare(tv);
    }

    /**
     * Protected, so a subclass can override it; onQrShare reaches it with the tapped folder.
     */
    protected void qrShare(File file) {
        startQrShare(file);
        EventTracker.onEvent("send_menu_qr_share");
    }

    private void startQrShare(final File file) {
        // Lists the folder's files with filter type 3; a null result falls through to the
        // whole-folder share below.
        File[] files = FileUtils.listFilteredFiles(file, 3);
        // 文件夹里只有一个视频时直接分享该视频
        if (files != null && files.length == 1) {
            QrShareActivity.Companion.startWithFile((BaseActivity) getActivity(), files[0]);
        } else {
            // With a null listing, no files or several, the folder is shared by path with
            // mIsVideoFolder set; for example four videos share the folder, while one video shares
            // just that file.
            QrShareFile qrShareFile = new QrShareFile();
            qrShareFile.mIsVideoFolder = true;
            qrShareFile.mPath = file.getAbsolutePath();
            QrShareActivity.Companion.startWithQrShareFile((BaseActivity) getActivity(), qrShareFile);
        }
    }

    @Override
    protected int getListFooterType() {
        return 11;
    }

    protected boolean isSelectModeEnabled() {
        return true;
    }

    @Override
    protected ArrayList getMenuItems(File data) {
        File videoFolder = (File) data;
        return buildMenuItems(videoFolder);
    }

    /**
     * Returns the same six keys, in this order, for every folder passed in.
     */
    protected ArrayList<String> buildMenuItems(File file) {
        ArrayList<String> menuItems = new ArrayList<>();
        menuItems.add("send");
        menuItems.add("qr_share");
        menuItems.add("blue_tooth_send");
        menuItems.add("share");
        menuItems.add("delete");
        menuItems.add("detail");
        return menuItems;
    }

    @Override
    protected void onSend(File file) {
        // Returns early when SendFileManager reports sending is blocked for this activity, so
        // nothing is queued and no effect plays.
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        File videoFolder = file;
        // Queues the folder's filtered files, not the folder itself.
        SendFileManager.getInstance().sendFiles(listFolderFiles(videoFolder), 3);
        // The effect is placed on the folder's row, found by its index in the adapter.
        startSendEffectFor(adapter.indexOf(videoFolder));
    }

    @Override
    protected void onBluetoothSend(File file) {
        File videoFolder = file;
        // Sends the folder's filtered files, without the blocked check that onSend makes.
        BluetoothSender.sendFiles(getContext(), listFolderFiles(videoFolder));
        EventTracker.onEvent("upload_bluetooth");
    }

    @Override
    protected void onShare(File file) {
        File videoFolder = file;
        ShareInfo shareParams = new ShareInfo();
        // Type 3 matches the filter type used to list the files.
        shareParams.type = 3;
        shareParams.files = listFolderFiles(videoFolder);
        viewModel.share(shareParams, null);
        EventTracker.onEvent("upload_single_share");
    }

    @Override
    protected void onDetail(File file) {
        File videoFolder = file;
        // The size shown is the one getFilteredSize computes with filter 3, not the folder's own
        // size.
        FileDetails.showFileDetailWithSize(getActivity(), videoFolder, FileUtils.getFilteredSize(videoFolder, 3));
        EventTracker.onEvent("upload_detail");
    }

    @Override
    protected void onDelete(final File file) {
        final File videoFolder = file;
        // The file list is captured once, before the dialog, and that list is what gets deleted on
        // confirm.
        final ArrayList<File> files = listFolderFiles(videoFolder);
        // When this returns true the dialog is skipped and nothing is deleted here.
        if (openFileManageIfNeeded(files)) {
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558522);
        builder.setMessage(String.format(getResString(2131558681), videoFolder.getName()));
        builder.setNegativeButton(2131558511, null);
        builder.setPositiveButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(2131558523, true);
                // Copied into a new list before the background task reads it.
                final ArrayList<File> fs = new ArrayList<File>(files);
                // The row is removed and the list reloaded before deletion finishes, so the UI
                // updates at once.
                adapter.removeItem(videoFolder);
                loadData();
                // Deletion runs on the thread pool; the progress dialog is dismissed from that
                // worker thread once every file has been handled.
                ThreadPoolManager.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file1 : fs) {
                            FileUtils.deleteFile(file1, true);
                        }
                        dismissProgressDialog();
                        // Reported only after all files are deleted, so listeners see the final
                        // state.
                        SendFileChangeReport.INSTANCE.notifyFileChanged();
                        EventTracker.onEvent("upload_single_delete");
                    }
                });
            }
        });
        builder.show();
    }

    private ArrayList<File> listFolderFiles(File videoFolder) {
        // Shared by send, Bluetooth, share and delete so all four act on the same filtered set.
        return FileUtils.listFilesAsList(videoFolder, 3);
    }

    @Override
    protected String getTitle() {
        return getResString(2131558711);
    }

    @Override
    protected void initViewModel() {
        SendVMInfo params = new SendVMInfo();
        params.setMaxCount(500);

        // Scoped to the activity, so the SendVideoFolderViewModel is shared across fragments of that
        // activity and outlives this fragment. The factory runs only when no instance exists yet,
        // so later params are ignored.
        ViewModelProvider factory = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> aClass) {
                // The unchecked cast holds because get below asks only for
                // SendVideoFolderViewModel.
                return (T) new SendVideoFolderViewModel(params);
            }
        });
        viewModel = factory.get(SendVideoFolderViewModel.class);
        ((SendVideoFolderViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> sendRecords) {
                // Each emitted list replaces the adapter's items; the observer is tied to this
                // fragment's lifecycle, while the view model stays with the activity.
                setItems(sendRecords);
            }
        });
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", 3);
        // The show-all flag replaces a folder path or the other-folder flag, so this opens every
        // video rather than one folder.
        intent.putExtra("intent_data_video_show_all", true);
        // The all-videos screen fades in (12), unlike folder opens, which slide in (11).
        startActivityWithAnim(intent, 12);
        EventTracker.onEvent("upload_video_see_all");
    }
}
