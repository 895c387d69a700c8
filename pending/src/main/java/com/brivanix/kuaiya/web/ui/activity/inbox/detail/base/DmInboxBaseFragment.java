package com.brivanix.kuaiya.web.ui.activity.inbox.detail.base;

import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.photo.ListPhotoFragment;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.inbox.helper.InboxHelper;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.cache.ThumbCacheManager;
import com.brivanix.kuaiya.ws.component.dialog.input.InputDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.check.ProtectedFileChecker;
import lib.android.kit.core.feature.share.ShareInfo;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.inbox.InboxChangeEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.record.ShareRecordFactory;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.record.ShareRecordManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Base for inbox detail lists of files. mInboxPos, read from the launching intent, picks the
 * title, data, empty view, cache and share type. Subclasses can opt out of record changes and
 * media scans and hook share and delete completion.
 */
public abstract class DmInboxBaseFragment extends ListPhotoFragment<File> {

    protected int mInboxPos;
    protected boolean mIsUnzipPos = false;
    protected int mSortType = 1;

    /**
     * Subclasses return false to leave share records untouched on rename and delete.
     */
    protected boolean needChangeRecord() {
        return true;
    }

    protected void onZipShareEnd(String sharePath) {
    }

    protected void onDeleteEnd() {
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        getEventListenerProxy().register(InboxChangeEvent.getInstance(), new InboxChangeEvent.Listener() {
            @Override
            public void onFileChanged(String filePath, boolean isFolder) {
                // Any inbox file change reloads the whole list, whatever the path or folder flag.
                refresh();
            }
        });
    }

    @Override
    public void parseIntent() {
        // A missing extra falls back to inbox position 0.
        mInboxPos = getActivity().getIntent().getIntExtra("intent_data_inbox_pos", 0);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftButtonText(R.string.comm_inbox);
        mTitleView.setTitle(InboxHelper.getTitleResId(mInboxPos));
    }

    @Override
    protected boolean useEditView() {
        return true;
    }

    protected File getMenuFile(int pos) {
        return mAdapter.getItem(pos);
    }

    @Override
    protected void menuSend(int pos) {
        if (!SendManager.interceptSend((BaseActivity) getActivity())) {
            // Nothing is sent while interceptSend returns true.
            SendManager.INSTANCE.sendFile(getMenuFile(pos), ShareRecordFactory.create(mInboxPos, mIsUnzipPos));
            EventTracker.onEvent("inboxdetail_menu_send");
        }
    }

    @Override
    protected void menuBluetoothSend(int pos) {
        BluetoothSender.sendFile(getMenuFile(pos));
        EventTracker.onEvent("inboxdetail_bluetooth_send");
    }

    @Override
    protected void menuShare(int pos) {
        ArrayList<File> list = new ArrayList<>();
        list.add(getMenuFile(pos));
        ShareInfo request = new ShareInfo();
        request.files = list;
        request.canZip = true;
        request.parentPath = getMenuFile(pos).getParent();
        request.type = FileUtils.getFileType(getMenuFile(pos));
        getShareFileManager().shareFromActivity(getActivity(), request, new ShareFileManager.ShareCallback() {
            @Override
            public void onShared(String sharePath) {
                onZipShareEnd(sharePath);
                refresh();
            }

            @Override
            public void onDismiss() {
            }
        });
        EventTracker.onEvent("inboxdetail_singleshare");
    }

    @Override
    protected void menuRename(int pos) {
        final File file = getMenuFile(pos);
        if (ProtectedFileChecker.isProtected(file)) {
            DialogHelper.showProtectedFileTip((BaseActivity) getActivity());
        } else {
            InputDialog.Builder builder = new InputDialog.Builder(getActivity());
            builder.setTitle(R.string.comm_rename);
            builder.setInputText(FileUtils.getNameWithoutExtension(file));
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, null);
            builder.setCancelable(false);
            // The positive button gets no listener here; the sure click is handled through
            // setOnSureClickListener, so the dialog only closes on a successful rename.
            final InputDialog dialog = builder.show();
            dialog.setOnSureClickListener(new InputDialog.OnSureClickListener() {
                @Override
                public void onSureClick(String name) {
                    // For example, /x/photo.jpg renamed to "trip" gives /x/trip.jpg. A file
                    // without an extension gets no trailing dot.
                    String suffix = FileUtils.getExtension(file);
                    String newPathName = file.getParent() + File.separator + name + (TextUtils.isEmpty(suffix) ? "" : "."
                            + suffix);
                    // The record is renamed only after the file rename succeeds. On failure the
                    // dialog stays open and a same-name toast is shown.
                    if (FileUtils.renameFile(file, newPathName)) {
                        if (needChangeRecord()) {
                            ShareRecordManager.getInstance().renameRecord(file, new File(newPathName));
                        }
                        dialog.dismiss();
                        EventTracker.onEvent("inboxdetail_singlerename");
                    } else {
                        ToastHelper.show(R.string.comm_has_samename_file);
                    }
                }
            });
        }
    }

    @Override
    protected void menuDetail(int pos) {
        DialogHelper.showDetailDialog(getActivity(), getMenuFile(pos), null);
        EventTracker.onEvent("inboxdetail_singledetail");
    }

    @Override
    protected void menuDelete(int pos) {
        final File file = getMenuFile(pos);
        if (ProtectedFileChecker.isProtected(file)) {
            DialogHelper.showProtectedFileTip((BaseActivity) getActivity());
        } else {
            MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
            builder.setTitle(R.string.comm_delete);
            builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_tip_filename), file.getName()));
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record and adapter entry are removed on the UI thread so the list
                    // updates at once. The file and thumbnail are removed in the background, and
                    // the progress dialog is hidden from there.
                    showProgressDialog(R.string.comm_deleting, true);
                    if (needChangeRecord()) {
                        ShareRecordManager.getInstance().deleteRecord(file);
                    }
                    mAdapter.deleteData(file);
                    setNeedRefreshPreview(true);
                    ThreadPoolManager.INSTANCE.execute(new Runnable() {
                        @Override
                        public void run() {
                            deleteFileAndThumb(file);
                            onDeleteEnd();
                            hideProgressDialog();
                        }
                    });
                    EventTracker.onEvent("inboxdetail_singledelete");
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    @Override
    protected void actionSend() {
        if (!SendManager.interceptSend((BaseActivity) getActivity())) {
            SendManager.INSTANCE.sendFiles(mAdapter.getSelectItems(), ShareRecordFactory.create(mInboxPos, mIsUnzipPos));
            mEditView.doCancelEdit();
            EventTracker.onEvent("inboxdetail_multisend");
        }
    }

    @Override
    protected void actionBluetoothSend() {
        BluetoothSender.sendFiles(mAdapter.getSelectItems());
        mEditView.doCancelEdit();
        EventTracker.onEvent("inboxdetail_multi_bluetooth_send");
    }

    @Override
    protected void actionShare() {
        ShareInfo request = new ShareInfo();
        request.files = new ArrayList<>(mAdapter.getSelectItems());
        request.canZip = true;
        // Needs at least one selected item, since an empty selection makes get(0) throw. The
        // source directory is taken from the first item only.
        request.parentPath = request.files.get(0).getParent();
        request.type = getShareFileType();
        getShareFileManager().shareFromActivity(getActivity(), request, new ShareFileManager.ShareCallback() {
            @Override
            public void onShared(String sharePath) {
                // Edit mode ends whether the share completes or is cancelled.
                mEditView.doCancelEdit();
                onZipShareEnd(sharePath);
                refresh();
            }

            @Override
            public void onDismiss() {
                mEditView.doCancelEdit();
            }
        });
        EventTracker.onEvent("inboxdetail_multishare");
    }

    /**
     * Maps inbox position to share file type. Positions 1–4 keep their value, 5 and 6 swap (5→6,
     * 6→5), and anything else gives 0.
     */
    protected int getShareFileType() {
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
            case 4:
                type = 4;
                break;
            case 5:
                type = 6;
                break;
            case 6:
                type = 5;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    protected void actionDelete() {
        // Does nothing when no item is selected.
        if (mAdapter.getSelectNum() >= 1) {
            if (ProtectedFileChecker.containsProtected(mAdapter.getSelectItems())) {
                DialogHelper.showProtectedFileTip((BaseActivity) getActivity());
            } else {
                MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
                builder.setTitle(R.string.comm_delete);
                builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_select_items),
                        InboxHelper.getTypeName(mInboxPos)));
                builder.setNegativeButton(R.string.comm_cancel, null);
                builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog(R.string.comm_deleting, true);
                        // The copy is taken before deleteSelectItems and doCancelEdit run, so the
                        // background loop works on its own list rather than the adapter's.
                        final ArrayList<File> deleteList = new ArrayList<>(mAdapter.getSelectItems());
                        mAdapter.deleteSelectItems();
                        mEditView.doCancelEdit();
                        refreshUI(false, mAdapter.isEmpty());
                        setNeedRefreshPreview(true);
                        ThreadPoolManager.INSTANCE.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike single delete, records here are removed on the background
                                // thread.
                                if (needChangeRecord()) {
                                    ShareRecordManager.getInstance().deleteRecords(deleteList);
                                }
                                for (File file : deleteList) {
                                    deleteFileAndThumb(file);
                                }
                                onDeleteEnd();
                                hideProgressDialog();
                            }
                        });
                        EventTracker.onEvent("inboxdetail_multidelete");
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }
        }
    }

    protected void deleteFileAndThumb(File file) {
        // The thumbnail is removed after the file. The media-scan flag comes from
        // needMakeSystemScanMediaAfterDeleteFile, which subclasses may turn off.
        FileUtils.deleteFile(file, needMakeSystemScanMediaAfterDeleteFile());
        deleteThumb(file);
    }

    protected boolean needMakeSystemScanMediaAfterDeleteFile() {
        return true;
    }

    protected void deleteThumb(File file) {
        getCacheManager().remove(file);
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(InboxHelper.getEmptyImageResId(mInboxPos), 92, 92);
        mEmptyView.setTitle(InboxHelper.getEmptyTitleResId(mInboxPos));
        mEmptyView.setDesc(InboxHelper.getEmptyDescResId(mInboxPos));
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    /**
     * Lets subclasses run the parent's empty-view setup while skipping the inbox-specific image
     * and texts.
     */
    protected void superInitEmptyView() {
        super.initEmptyView();
    }

    @Override
    protected int getUpdateThrottle() {
        return 500;
    }

    @Override
    protected ArrayList<File> getDataList() {
        return ShareRecordManager.getInstance().getFileList(mInboxPos, mSortType);
    }

    @Override
    protected ThumbCacheManager<File> createCacheManager() {
        // Inbox position 3 uses the video thumbnail cache; every other position shares the
        // file one.
        return mInboxPos == 3 ?
                CacheManagerFactory.getVideoCacheManager() : CacheManagerFactory.getInstance();
    }

    @Override
    public int getTitleLeftId() {
        return InboxHelper.getTitleResId(mInboxPos);
    }

    @Override
    public void onDelete(File file) {
        // Keeps the share record and thumbnail in step with a removal reported through onDelete.
        // The record is left alone when needChangeRecord is false.
        super.onDelete(file);
        if (needChangeRecord()) {
            ShareRecordManager.getInstance().deleteRecord(file);
        }
        deleteThumb(file);
    }
}
