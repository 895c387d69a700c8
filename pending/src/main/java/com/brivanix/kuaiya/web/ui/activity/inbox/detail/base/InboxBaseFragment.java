/*
 * Holds the shared behaviour of the inbox detail screens, which list the files of one category. It
 * reads the category position from the launching intent, loads files from InboxManager in
 * mSortType order and chooses a thumbnail cache by category. It implements the per-item menu and
 * multi-select actions: send, Bluetooth send, share, rename, detail and delete. Deletes update the
 * adapter first, then remove files and thumbnails on BackgroundExecutor. Subclasses adjust the
 * behaviour through hook methods such as needChangeRecord, onZipShareEnd, onDeleteEnd and
 * getShareFileType.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.base;

import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.photo.ListPhotoFragment;
import com.brivanix.kuaiya.web.dialog.DeleteFailureDialog;
import com.brivanix.kuaiya.web.ui.activity.inbox.util.InboxCacheFactory;
import com.brivanix.kuaiya.web.ui.activity.inbox.util.InboxCategory;
import com.brivanix.kuaiya.web.ui.activity.send.util.SendEffectHelper;
import com.brivanix.kuaiya.web.ui.activity.send.util.SendManager;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.base.display.DensityUtil;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.check.FileDeleteChecker;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.ws.component.share.ShareRequest;
import com.brivanix.kuaiya.ws.component.stat.Analytics;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.inbox.InboxChangeKeys;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.inbox.InboxManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.inbox.InboxSendSource;

import java.io.File;
import java.util.ArrayList;

public abstract class InboxBaseFragment extends ListPhotoFragment<File> {
    /**
     * The category position drives the title, empty view, data query, cache choice, send source
     * and share type.
     */
    protected int mInboxPos;
    /**
     * Stays false here and is only passed to InboxSendSource.get along with the position.
     */
    protected boolean mIsUnzipPos = false;
    /**
     * Passed to InboxManager.getFileList with the position each time the data list is loaded.
     */
    protected int mSortType = 1;

    /**
     * Returning false makes rename and delete change only the files on disk and leave
     * InboxManager's records untouched.
     */
    protected boolean needChangeRecord() {
        return true;
    }

    protected void onZipShareEnd(String shareInfo) {
    }

    @Override
    protected boolean useEditView() {
        return true;
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        // Any inbox change, whatever its key or direction, reloads this list.
        getEventListenerProxy().addListener(InboxChangeKeys.getInstance(), new InboxChangeKeys.InboxChangeListener() {
            @Override
            public void onInboxChanged(String key, boolean isAdd) {
                refresh();
            }
        });
    }

    @Override
    public void parseIntent() {
        // Uses the same extra key as InboxFragment and InboxDetailActivity, defaulting to 0.
        mInboxPos = getActivity().getIntent().getIntExtra("intent_data_inbox_pos", 0);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftButtonText(R.string.comm_inbox);
        mTitleView.setTitle(InboxCategory.getTitleResId(mInboxPos));
    }

    @Override
    protected int getUpdateThrottle() {
        return 500;
    }

    @Override
    protected void initEmptyView() {
        initEmptyView(InboxCategory.getEmptyIconResId(mInboxPos),
                InboxCategory.getEmptyTitle(mInboxPos),
                InboxCategory.getEmptyDesc(mInboxPos));
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    protected void initEmptyView(int iconId, String title, String subTitle) {
        // The tinted icon is drawn at 70 by 70, and the 24 dp bottom margin is converted to pixels
        // first.
        mEmptyView.setImage(IconUtils.getTintedDrawable(iconId, R.color.emptyview_icon_color), 70, 70);
        mEmptyView.setTitle(title);
        mEmptyView.setDesc(subTitle);
        mEmptyView.setImageMarginBottom(DensityUtil.dp2px(24.0F));
    }

    @Override
    protected ArrayList<File> getDataList() {
        return InboxManager.getInstance().getFileList(mInboxPos, mSortType);
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        // Position 3 uses the video cache manager and all others the file cache manager;
        // deleteThumb removes entries from whichever one is chosen here.
        return mInboxPos == 3 ? InboxCacheFactory.getVideoCacheManager() : InboxCacheFactory.getFileCacheManager();
    }

    @Override
    public int getTitleLeftId() {
        return InboxCategory.getTitleResId(mInboxPos);
    }

    /**
     * All single-item menu actions resolve their target file through this method, so a subclass
     * can redirect them by overriding it.
     */
    protected File getMenuFile(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    protected void menuSend(int position) {
        // When sending is not possible, the method returns before anything is sent, and no effect
        // or analytics event follows.
        if (SendManager.checkCannotSend((BaseActivity) getActivity())) {
            return;
        }
        SendManager.getInstance().send(getMenuFile(position), InboxSendSource.get(mInboxPos, mIsUnzipPos));

        doSendEffect(position);
        Analytics.onEvent("inboxdetail_menu_send");
    }

    @Override
    protected void menuBluetoothSend(int position) {
        BluetoothSender.send(getMenuFile(position));
        Analytics.onEvent("inboxdetail_bluetooth_send");
    }

    @Override
    protected void menuShare(int position) {
        ArrayList<File> filePaths = new ArrayList<File>();
        filePaths.add(getMenuFile(position));

        ShareRequest request = new ShareRequest();
        request.files = filePaths;
        request.allowZip = true;
        // The share directory is the item's parent folder.
        request.dirPath = getMenuFile(position).getParent();

        request.fileType = FileTypeUtils.getShareType(getMenuFile(position));
        getShareFileManager().share(getActivity(), request, new ShareFileManager.ShareListener() {
            @Override
            public void onZipFinish(String shareInfo) {
                // After a zip share the subclass hook runs first, then the list is reloaded.
                onZipShareEnd(shareInfo);
                refresh();
            }

            @Override
            public void onFinish() {

            }
        });

        Analytics.onEvent("inboxdetail_singleshare");
    }

    @Override
    protected void menuRename(int position) {
        final File first = getMenuFile(position);
        // Undeletable files cannot be renamed either; the failure dialog is shown instead of the
        // input dialog.
        if (FileDeleteChecker.isUndeletable(first)) {
            DeleteFailureDialog.show((BaseActivity) getActivity());
            return;
        }

        final InputDialog.Builder builder = new InputDialog.Builder(getActivity());
        builder.setTitle(R.string.comm_rename);
        builder.setContent(FileTypeUtils.getNameWithoutExtension(first));
        builder.setNegativeButton(R.string.comm_cancel, null);
        // No listener is given to the positive button; the rename is handled by the sure-click
        // listener set after show.
        builder.setPositiveButton(R.string.comm_sure, null);
        builder.setCancelable(false);
        final InputDialog dialog = builder.show();
        dialog.setOnSureClickListener(new InputDialog.OnSureClickListener() {
            @Override
            public void onSureClick(String content) {
                // the original extension is kept, only the base name changes
                String ext = FileTypeUtils.getExtension(first);
                // For example, renaming /a/b/photo.jpg to "trip" gives /a/b/trip.jpg, and a file
                // with no extension gives /a/b/trip.
                String fullPath = first.getParent() + File.separator + content
                        + (TextUtils.isEmpty(ext) ? "" : "." + ext);
                // If the rename fails, the dialog stays open with a same-name toast, because
                // dismiss runs only on success and the dialog is not cancelable.
                if (FileTypeUtils.rename(first, fullPath)) {
                    if (needChangeRecord()) {
                        // The inbox record is moved from the old File to the new path.
                        InboxManager.getInstance().renameRecord(first, new File(fullPath));
                    }
                    dialog.dismiss();

                    Analytics.onEvent("inboxdetail_singlerename");
                } else {
                    ToastHelper.show(R.string.comm_has_samename_file);
                }
            }
        });
    }

    @Override
    protected void menuDetail(int position) {
        DeleteFailureDialog.showFileDetail(getActivity(), getMenuFile(position));
        Analytics.onEvent("inboxdetail_singledetail");
    }

    @Override
    protected void menuDelete(int position) {
        final File file = getMenuFile(position);
        if (FileDeleteChecker.isUndeletable(file)) {
            DeleteFailureDialog.show((BaseActivity) getActivity());
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_tip_filename), file.getName()));
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record and adapter item are removed on the click thread, while the file
                // itself is deleted later on BackgroundExecutor. onDeleteEnd and
                // hideProgressDialog then run on that background thread.
                showProgressDialog(R.string.comm_deleting, true);
                if (needChangeRecord()) {
                    InboxManager.getInstance().deleteRecord(file);
                }
                mAdapter.deleteData(file);
                setNeedRefreshPreview(true);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteFileAndThumb(file);
                        onDeleteEnd();
                        hideProgressDialog();
                    }
                });

                Analytics.onEvent("inboxdetail_singledelete");
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    protected void actionSend() {
        if (SendManager.checkCannotSend((BaseActivity) getActivity())) {
            return;
        }
        // The selected items are sent as one batch. doSendEffect gets -1 because there is no
        // single item position.
        SendManager.getInstance().send(mAdapter.getSelectItems(), InboxSendSource.get(mInboxPos, mIsUnzipPos));
        doSendEffect(-1);
        mEditView.doCancelEdit();

        Analytics.onEvent("inboxdetail_multisend");
    }

    private void doSendEffect(int position) {
        SendEffectHelper.playSendEffect(getActivity(), getAbsListView(), SendEffectHelper.getEffectViews(mAdapter, position), getSendEffectAnimViewId());
    }

    protected int getSendEffectAnimViewId() {
        return -1;
    }

    @Override
    protected void actionBluetoothSend() {
        BluetoothSender.send(mAdapter.getSelectItems());
        mEditView.doCancelEdit();
        Analytics.onEvent("inboxdetail_multi_bluetooth_send");
    }

    @Override
    protected void actionShare() {
        ShareRequest request = new ShareRequest();
        request.files = new ArrayList<File>(mAdapter.getSelectItems());
        request.allowZip = true;
        // The directory comes from the first selected file, so this expects at least one item to
        // be selected.
        request.dirPath = request.files.get(0).getParent();
        request.fileType = getShareFileType();
        getShareFileManager().share(getActivity(), request, new ShareFileManager.ShareListener() {
            @Override
            public void onZipFinish(String shareInfo) {
                mEditView.doCancelEdit();
                onZipShareEnd(shareInfo);
                refresh();
            }

            @Override
            public void onFinish() {
                mEditView.doCancelEdit();
            }
        });

        Analytics.onEvent("inboxdetail_multishare");
    }

    // maps the inbox category position to the share file type
    protected int getShareFileType() {
        // For example, position 6 maps to 4 and position 4 to 6, while 0, 7 and any unlisted
        // position give 0.
        int type = 0;
        switch (mInboxPos) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 6:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 4:
                type = 6;
                break;
        }
        return type;
    }

    @Override
    protected void actionDelete() {
        // With nothing selected, the method returns before any dialog is shown.
        if (mAdapter.getSelectNum() < 1) {
            return;
        }
        if (FileDeleteChecker.isUndeletable(mAdapter.getSelectItems())) {
            DeleteFailureDialog.show((BaseActivity) getActivity());
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_select_items),
                InboxCategory.getTypeName(mInboxPos)));
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.comm_deleting, true);
                // The selection is copied before deleteSelectItems removes it from the adapter,
                // and the background task works only on this copy.
                final ArrayList<File> selectItems = new ArrayList<>(mAdapter.getSelectItems());
                mAdapter.deleteSelectItems();
                mEditView.doCancelEdit();
                // Passes whether the adapter is now empty, so the UI can switch to the empty view
                // straight away.
                refreshUI(false, mAdapter.isEmpty());
                setNeedRefreshPreview(true);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike single delete, record removal here runs on the background thread
                        // together with the file deletions.
                        if (needChangeRecord()) {
                            InboxManager.getInstance().deleteRecords(selectItems);
                        }
                        for (File file : selectItems) {
                            deleteFileAndThumb(file);
                        }

                        onDeleteEnd();
                        hideProgressDialog();
                    }
                });
                Analytics.onEvent("inboxdetail_multidelete");
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onDelete(File data) {
        // After the base handling, this removes the record (when needChangeRecord allows) and the
        // cached thumbnail. It does not call FileTypeUtils.delete itself.
        super.onDelete(data);
        if (needChangeRecord()) {
            InboxManager.getInstance().deleteRecord(data);
        }

        deleteThumb(data);
    }

    protected void onDeleteEnd() {
    }

    protected void deleteFileAndThumb(File data) {
        // The hook decides the second argument given to FileTypeUtils.delete, and the cached
        // thumbnail is removed after the file.
        FileTypeUtils.delete(data, needMakeSystemScanMediaAfterDeleteFile());
        deleteThumb(data);
    }

    protected boolean needMakeSystemScanMediaAfterDeleteFile() {
        return true;
    }

    protected void deleteThumb(File date) {
        // Removes the entry keyed by this File from the cache manager that createCacheManager
        // picked for the category.
        getCacheManager().remove(date);
    }
}
