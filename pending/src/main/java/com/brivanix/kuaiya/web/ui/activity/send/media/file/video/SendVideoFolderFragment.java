/*
 * Lists device folders that hold videos and opens a tapped folder's videos in SendMediaActivity by
 * passing its absolute path. A long press opens a menu whose send, Bluetooth send, share, delete
 * and detail actions work on the videos listed inside the pressed folder. Deletion asks for
 * confirmation, then removes the row at once on the calling thread. It then clears cache records
 * and deletes the files on BackgroundExecutor, hiding the progress dialog afterwards. The list
 * stays current through a content observer on the external video store and through inbox changes
 * that involve video files. Cached data comes from the shared video cache manager.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.video;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.dialog.DialogHelper;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.BaseSendFolderFragment;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.check.FileDeleteChecker;
import com.brivanix.kuaiya.ws.component.file.media.loader.MediaFileLoader;
import com.brivanix.kuaiya.ws.component.share.ShareRequest;
import com.brivanix.kuaiya.ws.component.stat.Analytics;

import java.io.File;
import java.util.ArrayList;

public class SendVideoFolderFragment extends BaseSendFolderFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.comm_video);
    }

    @Override
    public void onRight() {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // This show-all flag makes SendVideoFragment load every video. The folder-path extra in
        // clickItemInNormalMode restricts it to one folder instead.
        intent.putExtra("intent_data_send_pos", 3);
        intent.putExtra("intent_data_video_show_all", true);
        startActivity(intent, 12);
        Analytics.onEvent("upload_video_see_all");
    }

    @Override
    protected int getListFooterType() {
        return 11;
    }

    @Override
    protected void clickItemInNormalMode(int position) {
        try {
            // Exceptions and Errors from the item lookup or the launch are caught and printed. The
            // analytics event below fires either way.
            File file = mAdapter.getItem(position);
            String folderPath = file.getAbsolutePath();

            Intent intent = new Intent(getActivity(), SendMediaActivity.class);
            intent.putExtra("intent_data_send_pos", 3);
            intent.putExtra("intent_data_video_folder_path", folderPath);
            startActivity(intent, 11);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        Analytics.onEvent("upload_video_see_folder");
    }

    @Override
    protected void longClickItemInNormalMode(int position) {
        showMenuDialog(position);
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {

        // Every folder gets the same five actions, whatever its position.
        ArrayList<String> actions = new ArrayList<>();
        actions.add("send");
        actions.add("blue_tooth_send");
        actions.add("share");
        actions.add("detail");
        actions.add("delete");

        return actions;
    }

    private ArrayList<File> getMenuVideoList(int position) {
        // Lists the video files within the folder at this position. Each menu action below works
        // on this list rather than on the folder itself.
        return FileTypeUtils.listMediaFiles(mAdapter.getItem(position), 3);
    }

    @Override
    protected void menuSend(int position) {
        // When this returns true, nothing is collected or sent.
        if (SendManager.showDialogIfCannotSend((BaseActivity) getActivity())) {
            return;
        }

        ArrayList<File> files = getMenuVideoList(position);
        SendManager.getInstance().sendFiles(files, 3);
        // The send effect is applied to the pressed row after the whole folder's videos are
        // queued.
        doSingleSendEffect(position);
    }

    @Override
    protected void menuBluetoothSend(int position) {
        ArrayList<File> files = getMenuVideoList(position);
        BluetoothSender.sendFiles(files);
    }

    @Override
    protected void menuShare(int position) {
        ShareRequest request = new ShareRequest();
        request.type = 3;
        request.files = getMenuVideoList(position);

        getShareFileManager().share(request, null);
    }

    @Override
    protected void menuDelete(int position) {
        final ArrayList<File> files = getMenuVideoList(position);
        // If any file in the folder cannot be deleted, the whole delete is abandoned with a
        // failure dialog before any confirmation appears.
        final boolean isOtherDir = FileDeleteChecker.containsUndeletable(files);
        if (isOtherDir) {
            DialogHelper.showDeleteFailedDialog((BaseActivity) getActivity());
            return;
        }

        final File file = mAdapter.getItem(position);
        if (file == null) {
            return;
        }

        MessageDialog.Builder dialogBuilder = new MessageDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.comm_delete);
        // The message names only the folder, but every listed video inside it is deleted.
        dialogBuilder.setMessage(String.format(getString(R.string.comm_sure_to_delete_tip_filename), file.getName()));
        dialogBuilder.setNegativeButton(R.string.comm_cancel, null);
        dialogBuilder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.comm_deleting, true);

                // The list is copied on the click thread, so the background loop iterates a fixed
                // snapshot.
                final ArrayList<File> deletedFiles = new ArrayList<>(files);
                // The row goes away before the files are deleted, so the list updates right away.
                // If it was the last row, refreshUI is called.
                mAdapter.deleteData(position);
                if (mAdapter.isEmpty()) {
                    refreshUI(false, true);
                }
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file1 : deletedFiles) {
                            // Each file's cache record is removed before the file itself is
                            // deleted.
                            CacheManagerFactory.getInstance().removeRecord(file1);
                            FileTypeUtils.deleteFile(file1, true);
                        }

                        // The progress dialog shown at the start is hidden only after every file
                        // in the snapshot has been processed.
                        hideProgressDialog();
                    }
                });
            }
        });
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }

    @Override
    protected void menuDetail(int position) {
        File file = mAdapter.getItem(position);
        // Folder details are computed with type 3, the same type used to list the folder's videos.
        DialogHelper.showDetailDialog(getActivity(), file, FileTypeUtils.getFolderDetail(file, 3));
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    @Override
    protected void initEmptyView() {
        initEmptyView(R.drawable.vc_file_video, String.format(getString(R.string.comm_no_item),
                        getString(R.string.comm_video)), String.format(getString(R.string.send_empty_desc),
                        getString(R.string.comm_video)));
    }

    @Override
    protected ArrayList<File> getDataList() {
        // These are folders holding videos, not the video files themselves.
        return MediaFileLoader.getMediaFolders(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Changes to the external video media store trigger refreshes alongside inbox changes.
        registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        return FileTypeUtils.isVideoFile(path);
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        return CacheManagerFactory.getVideoCacheManager();
    }
}
