/*
 * Shows a list of files in edit mode, with a per-row action menu and batch send, Bluetooth send,
 * share and delete for the selected rows. Menu actions are picked by file type and mSendPos, and
 * each menuX handler gets its File through getMenuFile. A delete is confirmed in a dialog, removes
 * the rows from the adapter at once, then deletes the files and thumbnail caches on a thread pool.
 * Hooks such as onZipSharedEnd, getSendPosForSend, getMenuUnzipDestPath, onMenuUnzipEnd,
 * needDeleteThumbCache and onDeleteEnd return defaults or do nothing here, so subclasses can
 * override them. Opening an image looks up its preview index in a background task before
 * previewing.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.dialog.DeleteFailureDialog;
import com.brivanix.kuaiya.web.ui.activity.send.listener.MenuClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.file.media.MediaScanner;
import com.brivanix.kuaiya.ws.base.fragment.FragmentStateUtil;
import com.brivanix.kuaiya.ws.base.intent.EmailSender;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.thread.ThreadPool;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.auth.FileDeleteChecker;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.ws.component.share.ShareRequest;
import com.brivanix.kuaiya.ws.component.share.listener.ShareListener;
import com.brivanix.kuaiya.ws.component.zip.callback.ZipExtractCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SendFileFragment extends SendMediaFragment<File> {

    /**
     * Set by menuUnzip and read inside its extract callback when extraction finishes, so the
     * callback sees the value left by the most recent menuUnzip call.
     */
    boolean isUnzipInDestFolder;

    /**
     * Used only by the multi-select share, whereas the single-item share takes its type from the
     * file itself.
     */
    protected int getShareFileType() {
        return SendManager.getShareType(mSendPos);
    }

    /**
     * Called with the zip path after a share ends and before refresh; empty here.
     */
    protected void onZipSharedEnd(String zipPath) {
    }

    /**
     * Send position given to SendManager for both single and batch sends; defaults to mSendPos.
     */
    protected int getSendPosForSend() {
        return mSendPos;
    }

    @Override
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
        // If the row tag is not a SendFileAdapter.ItemHolder, or is null, the exception is printed
        // and the click does nothing.
        try {
            ((SendFileAdapter.ItemHolder) view.getTag()).isFileSelected(mAdapter.getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected File getMenuFile(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    protected void longClickItemInEditMode(int position) {
        File file = getMenuFile(position);
        // The menu opens only when isFile() is false, for example for a directory; a regular
        // file's long press does nothing here.
        if (file != null && !file.isFile()) {
            showMenuDialog(position);
        }
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        // Builds action keys in display order. For a directory at mSendPos 0 where isApk and isZip
        // are false, the result is send, blue_tooth_send, share, zip, rename, detail, delete.
        ArrayList<String> actionList = new ArrayList<String>();
        File file = getMenuFile(position);
        if (file != null) {
            // At most one of install, unzip or open is added, and the first matching test wins, so
            // a directory gets none of them.
            if (FileTypeUtils.isApk(file)) {
                actionList.add("install");
            } else if (FileTypeUtils.isZip(file)) {
                actionList.add("unzip");
            } else if (!file.isDirectory()) {
                actionList.add("open");
            }
        }
        actionList.add("send");
        actionList.add("blue_tooth_send");
        actionList.add("share");
        if (file != null && file.isDirectory()) {
            actionList.add("zip");
        }
        // Rename is offered only for these six send positions, while detail and delete are always
        // added.
        if (mSendPos == 0 || mSendPos == 3 || mSendPos == 6
                || mSendPos == 4 || mSendPos == 7 || mSendPos == 8) {
            actionList.add("rename");
        }
        actionList.add("detail");
        actionList.add("delete");
        return actionList;
    }

    @Override
    protected void menuOpen(int position) {
        File file = getMenuFile(position);
        // Images go through PreviewImageTask so the preview-list lookup runs in the background;
        // any other type is handed to EmailSender.openFile.
        if (FileTypeUtils.isImage(file)) {
            try {
                // A failure to start the task is printed, and the analytics event below is still
                // logged.
                new PreviewImageTask(this).execute(new File[]{file});
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } else {
            EmailSender.openFile(file);
        }
        Analytics.logEvent("upload_look");
    }

    @Override
    protected void menuInstall(int position) {
        AppInfo.install(getMenuFile(position));
    }

    @Override
    protected void menuUnzip(int position) {
        File file = getMenuFile(position);
        menuUnzip(file);
    }

    protected void menuUnzip(final File file) {
        // Reset to true on every call; only the fallback branch below clears it.
        isUnzipInDestFolder = true;
        String destPath = getMenuUnzipDestPath();
        // For 7z and rar, a positive checkAuth stops the unzip with a dialog and destPath is not
        // validated. Other archives fall back to the settings unzip path when destPath is invalid,
        // which also marks the result as not in the destination folder.
        if (FileTypeUtils.isSevenZip(file) || FileTypeUtils.isRar(file)) {
            if (FileDeleteChecker.checkAuth(file)) {
                DeleteFailureDialog.show((BaseActivity) getActivity());
                return;
            }
        } else if (FileTypeUtils.isInvalidDir(destPath)) {
            destPath = SettingsManager.getInstance().getUnzipPath();
            isUnzipInDestFolder = false;
        }
        getZipFileManager().unzip(getActivity(), file, destPath, new ZipExtractCallback() {
            @Override
            public void onResult(int code, String msg) {
                // Only code 0 reaches onMenuUnzipEnd; every other code is ignored here.
                if (code == 0) {
                    onMenuUnzipEnd(isUnzipInDestFolder, file);
                }
            }
        });
    }

    protected String getMenuUnzipDestPath() {
        return SettingsManager.getInstance().getUnzipPath();
    }

    protected void onMenuUnzipEnd(boolean isUnzipInDestFolder, File file) {
        gotoUnzipFragment();
    }

    /**
     * Opens SendMediaActivity at send position 7 with the goto-unzip flag, using request code 11.
     */
    protected void gotoUnzipFragment() {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", 7);
        intent.putExtra("intent_data_goto_unzip", true);
        startActivity(intent, 11);
    }

    @Override
    protected void menuSend(int position) {
        // While sending is busy, nothing is queued and no send effect plays.
        if (!SendManager.isSendBusy((BaseActivity) getActivity())) {
            SendManager.getInstance().addFile(getMenuFile(position), getSendPosForSend());
            doSingleSendEffect(position);
        }
    }

    @Override
    protected void menuBluetoothSend(int position) {
        BluetoothSender.sendFile(getMenuFile(position));
        Analytics.logEvent("upload_bluetooth");
    }

    @Override
    protected void menuShare(int position) {
        // Wraps the one file in a list with compression on and uses the file's parent as the
        // parent path.
        ShareRequest request = new ShareRequest();
        ArrayList<File> files = new ArrayList<>();
        files.add(getMenuFile(position));
        request.files = files;
        request.shareType = FileTypeUtils.getShareType(getMenuFile(position));
        request.compress = true;
        request.parentPath = getMenuFile(position).getParent();
        getShareFileManager().share(getActivity(), request, new ShareListener() {

            // The single-item share does nothing on start, unlike actionShare, which calls
            // shareEnd there.
            @Override
            public void onShareStart() {

            }

            @Override
            public void onShareEnd(String zipPath) {
                onZipSharedEnd(zipPath);
                refresh();
            }

        });
        Analytics.logEvent("upload_single_share");
    }

    @Override
    protected void menuRename(int position) {
        final File file = getMenuFile(position);
        // A positive checkAuth blocks the rename and shows the failure dialog instead.
        if (FileDeleteChecker.checkAuth(file)) {
            DeleteFailureDialog.show((BaseActivity) getActivity());
            return;
        }
        final InputDialog.Builder dialogBuilder = new InputDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.comm_rename);
        // Only the base name is edited; the old extension is added back in onSureClick.
        dialogBuilder.setInputText(FileTypeUtils.getBaseName(file));
        dialogBuilder.setNegativeButton(R.string.comm_cancel, null);
        dialogBuilder.setPositiveButton(R.string.comm_sure, null);
        dialogBuilder.setCancelable(false);
        final InputDialog dialog = dialogBuilder.show();
        dialog.setOnSureClickListener(new InputDialog.OnSureClickListener() {
            @Override
            public void onSureClick(String text) {
                String extension = FileTypeUtils.getExtension(file);
                // For example, "report.pdf" with input "final" gives parent/final.pdf, and
                // "README", which has no extension, with input "notes" gives parent/notes.
                String newPath = file.getParent() + File.separator + text + (TextUtils.isEmpty(extension) ? "" : ("." + extension));
                // A false result is reported as a same-name conflict, and the dialog stays open
                // because it is dismissed only on success.
                boolean result = FileTypeUtils.renameFile(file, newPath);
                if (result) {
                    MediaScanner.scan(newPath);
                    dialog.dismiss();
                    // The list refresh waits 500 ms after the media scan is requested.
                    mRefreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 500);
                    Analytics.logEvent("upload_single_rename");
                } else {
                    ToastHelper.show(R.string.comm_has_samename_file);
                }
            }
        });
    }

    @Override
    protected void menuDetail(int position) {
        DeleteFailureDialog.showDetail(getActivity(), getMenuFile(position));
        Analytics.logEvent("upload_detail");
    }

    @Override
    protected void menuDelete(int position) {
        // Goes through the shared delete path with isSingle true, so the prompt names the file.
        ArrayList<File> deleteList = new ArrayList<File>(1);
        deleteList.add(getMenuFile(position));
        deleteFile(deleteList, true);
    }

    @Override
    protected void actionSend() {
        if (!SendManager.isSendBusy((BaseActivity) getActivity())) {
            // All selected files are queued in one call; sendEnd runs only if sending was not
            // busy.
            SendManager.getInstance().addFiles(mAdapter.getSelectItems(), getSendPosForSend());
            doMultiSendEffect();
            sendEnd();
        }
    }

    @Override
    protected void actionBluetoothSend() {
        ArrayList<File> files = new ArrayList<>();
        files.addAll(mAdapter.getSelectItems());
        BluetoothSender.sendFiles(files);
        bluetoothSendEnd();
    }

    @Override
    protected void actionShare() {
        ShareRequest request = new ShareRequest();
        // An empty selection returns before sharing starts, so shareEnd is not called.
        request.files = new ArrayList<File>(mAdapter.getSelectItems());
        if (request.files.isEmpty()) {
            return;
        }
        request.shareType = getShareFileType();
        request.compress = true;
        // The parent path comes from the first selected file only.
        request.parentPath = request.files.get(0).getParent();
        getShareFileManager().share(getActivity(), request, new ShareListener() {

            @Override
            public void onShareStart() {
                // shareEnd runs on start and again on end, so it may be called twice for one
                // share.
                shareEnd();
            }

            @Override
            public void onShareEnd(String zipPath) {
                shareEnd();
                onZipSharedEnd(zipPath);
                refresh();
            }

        });
    }

    @Override
    protected void actionDelete() {
        // isSingle false makes the prompt use getBottomDeleteTip and removes the adapter's
        // selected items.
        deleteFile(mAdapter.getSelectItems(), false);
    }

    /**
     * Stops early if needAuthSdcard flags the list. Otherwise it asks for confirmation, and only
     * the positive button changes the adapter or the disk.
     */
    protected void deleteFile(final ArrayList<File> deleteList, final boolean isSingle) {
        if (needAuthSdcard(deleteList)) {
            return;
        }
        MessageDialog.MessageDialogBuilder messageBuilder = new MessageDialog.MessageDialogBuilder(getActivity());
        messageBuilder.setTitle(R.string.comm_delete);
        // A single delete fills the format with the file's name; a batch delete fills it with
        // getBottomDeleteTip, the file string by default.
        messageBuilder.setMessage(String.format(getString(isSingle ? R.string.comm_sure_to_delete_tip_filename : R.string.comm_sure_to_delete_select_items),
                isSingle ? deleteList.get(0).getName() : getBottomDeleteTip()));
        messageBuilder.setNegativeButton(R.string.comm_cancel, null);
        messageBuilder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.comm_deleting, true);
                mNeedRefreshPreview = true;
                // Copied so the background loop walks its own list, unaffected by later changes to
                // deleteList.
                final ArrayList<File> tempDeleteList = new ArrayList<File>(deleteList);
                if (isSingle) {
                    mAdapter.deleteData(tempDeleteList.get(0));
                } else {
                    mAdapter.deleteSelectItems();
                }
                // An emptied list switches to the empty UI; otherwise only the title, action bar
                // and footer are refreshed.
                if (mAdapter.isEmpty()) {
                    refreshUI(false, true);
                } else {
                    refreshTitleView();
                    refreshActionView();
                    refreshTextFooter();
                }
                setNeedRefreshPreview(true);
                Analytics.logEvent(isSingle ? "upload_single_delete" : "upload_delete");
                // Disk and cache deletion run on the pool after the rows are already gone, so the
                // UI does not wait on the file system.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Read once per batch rather than once per file.
                        boolean needDeleteCache = needDeleteThumbCache();
                        for (File file : tempDeleteList) {
                            if (needDeleteCache) {
                                getCacheManager().deleteCache(file);
                            }
                            // The result of deleteFile is not checked, so a failed delete still
                            // leaves its row removed.
                            FileTypeUtils.deleteFile(file, true);
                        }
                        // Both calls run on the pool thread, not on the UI thread.
                        hideProgressDialog();
                        onDeleteEnd();
                    }
                });
            }
        });
        messageBuilder.setCancelable(true);
        messageBuilder.show();
    }

    /**
     * Returns true after showing the failure dialog when checkAuth flags the list, which makes
     * deleteFile abort before any confirmation.
     */
    protected boolean needAuthSdcard(ArrayList<File> deleteList) {
        if (FileDeleteChecker.checkAuth(deleteList)) {
            DeleteFailureDialog.show((BaseActivity) getActivity());
            return true;
        }
        return false;
    }

    protected String getBottomDeleteTip() {
        return getString(R.string.comm_file);
    }

    protected boolean needDeleteThumbCache() {
        return true;
    }

    protected void onDeleteEnd() {
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        // The adapter starts in edit mode; each check refreshes the title and action views, and
        // the row menu button opens the same menu dialog as a long press.
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), mSendPos);
        adapter.setCacheManager(getCacheManager());
        adapter.setIsEditMode(true);
        adapter.setOnSelectListener(new OnCheckClickListener() {

            @Override
            public void onCheck() {
                refreshTitleView();
                refreshActionView();
            }
        });
        adapter.setOnMenuClickListener(new MenuClickListener() {

            @Override
            public void onMenuClick(int position) {
                showMenuDialog(position);
            }
        });
        return adapter;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview_icon;
    }

    /**
     * Builds File objects from the recorded paths and keeps only those that exist; an exception
     * partway returns the files collected so far.
     */
    protected synchronized ArrayList<File> getRecordMediaList() {
        ArrayList<File> dataList = new ArrayList<File>();
        try {
            for (String path : mRecordMediaList) {
                File file = new File(path);
                if (file.exists()) {
                    dataList.add(file);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return dataList;
    }

    protected ArrayList<File> searchAndSortDataList(ArrayList<File> dataList) {
        // Filtering runs before sorting, so only the matches are sorted.
        return sortDataList(searchDataList(dataList));
    }

    protected ArrayList<File> searchDataList(ArrayList<File> dataList) {
        if (isOnSearchMode()) {
            // Both the key and the names are lowercased with the default locale, so "Pic" matches
            // "MyPicture.JPG"; an empty key returns the list unchanged.
            String key = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
            if (!TextUtils.isEmpty(key)) {
                ArrayList<File> newList = new ArrayList<>();
                for (File file : dataList) {
                    if (file.getName().toLowerCase(Locale.getDefault()).contains(key)) {
                        newList.add(file);
                    }
                }
                dataList = newList;
            }
        }
        return dataList;
    }

    protected ArrayList<File> sortDataList(ArrayList<File> dataList) {
        return FileTypeUtils.sortFiles(dataList, getFileSort());
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        return CacheManagerFactory.create();
    }

    @Override
    protected boolean needFilterImage() {
        return true;
    }

    /**
     * Static nested task, so it holds no implicit reference to the fragment; it reaches the
     * fragment only through getFragment.
     */
    private static class PreviewImageTask extends WeakFragmentTask {

        private PreviewImageTask(SendFileFragment fragment) {
            super(fragment);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return findPreviewIndex((File[]) params);
        }

        protected Integer findPreviewIndex(File... params) {
            SendFileFragment fragment = (SendFileFragment) getFragment();
            // Returns -1 when the fragment's state is lost, which showPreviewAt then skips.
            if (FragmentStateUtil.isStateLost(fragment)) {
                return -1;
            }
            ArrayList<File> previewList = fragment.getPreviewList();
            // indexOf compares by File.equals, so the clicked file must match a preview entry's
            // path; otherwise the result is -1.
            int index = previewList.indexOf(params[0]);
            return index;
        }

        @Override
        protected void onTaskResult(Object result) {
            showPreviewAt((Integer) result);
        }

        protected void showPreviewAt(Integer result) {
            // Only a non-negative index opens the preview; -1, whether from lost state or no
            // match, shows nothing.
            if (result > -1) {
                ((SendFileFragment) getFragment()).previewImage(result);
            }
        }

    }
}
