/*
 * Shows the images in the remote camera folder as a multi-select grid, with a select-all toggle in
 * the title bar and an action bar that acts on the selection. Single images get the same
 * operations, except making a GIF, through a long-press menu. The adapter's selection is the
 * shared state: each change to it triggers refreshTitleView and refreshActionView, and each
 * finished bulk action goes through actionEnd to clear it. The CameraCacheManagerProvider
 * singleton serves as the adapter's cache. It is updated on deletes and folder-observer events and
 * is emptied in onDestroy.
 */
package com.brivanix.kuaiya.web.ui.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.component.baseui.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.detail.FileDetailHelper;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.web.ui.activity.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingStore;
import com.brivanix.kuaiya.web.ui.activity.send.helper.SendEffectHelper;
import com.brivanix.kuaiya.web.ui.activity.send.helper.SendManager;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.base.email.EmailSender;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedHelper;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.ws.component.share.ShareRequest;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends GridPhotoFragment {

    /**
     * Counts only the files whose names FileTypeUtils.isImage accepts. For example, three accepted
     * names plus one rejected name returns 3.
     */
    public static int getRemotePhotoCount() {
        File remotePhotoDir = new File(SettingsManager.getInstance().getRemoteCameraPath());
        File[] files = remotePhotoDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String s) {
                return FileTypeUtils.isImage(s);
            }
        });
        // listFiles returns null when the folder is missing or cannot be read, so that case
        // reports 0 instead of throwing.
        return files != null ? files.length : 0;
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        // On a language switch, the title, action items and empty-view texts are set again because
        // they were built from string resources.
        getEventListenerProxy().addListener(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                mTitleView.setTitle(R.string.comm_remote_camera);
                refreshTitleView();
                setActionView();
                setEmptyViewText();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Opening this screen clears the new-remote-photo flag kept in SettingStore.
        SettingStore.getInstance().setHasNewRemotePhoto(false);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftButtonText(R.string.mine_title);
        mTitleView.setTitle(R.string.comm_remote_camera);
    }

    @Override
    protected void refreshTitleView() {
        // With no images there is nothing to select, so the select-all icon is hidden. Otherwise
        // it is shown, and it is marked when every image is selected.
        if (getAdapter().isEmpty()) {
            mTitleView.showRightSelectImageView(false);
        } else {
            mTitleView.showRightSelectImageView(true);
            mTitleView.selectRightSelectImageView(getAdapter().hasSelectedAll());
        }
        mTitleView.tuningTitle();
    }

    @Override
    public void onLeft() {
        onBackPressed();
    }

    @Override
    public void onRight() {
        // Toggles between selecting all and selecting none. The title and action bar are then
        // refreshed because neither is notified by the adapter call here.
        if (getAdapter().hasSelectedAll()) {
            getAdapter().disSelectAll();
        } else {
            getAdapter().selectAll();
        }
        refreshTitleView();
        refreshActionView();
    }

    @Override
    protected boolean useActionView() {
        return true;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        setActionView();
        // Starts disabled, since nothing is selected yet. refreshActionView enables it from the
        // selection count.
        mActionView.setEnabled(false);
    }

    private void setActionView() {
        // Registers the five action-bar items. Item 3 is the one refreshActionView enables only
        // for two or more selected images.
        mActionView.addItemView(1, 0);
        mActionView.addItemView(2, 1);
        mActionView.addItemView(3, 3);
        mActionView.addItemView(4, 2);
        mActionView.addItemView(5, 6);
    }

    @Override
    protected void refreshActionView() {
        super.refreshActionView();
        int selectNum = mAdapter.getSelectNum();
        // A GIF needs at least two images
        mActionView.setEnabled(selectNum > 1, 3);
        // The bar and edit padding appear only while at least one image is selected. With 5 images
        // and 1 selected, the bar shows with item 3 disabled. With 0 selected, or an empty grid,
        // it hides and normal padding returns.
        if (mAdapter.isEmpty()) {
            mActionView.hide();
            setAbsListViewPaddingInNormal();
        } else {
            if (mAdapter.getSelectNum() > 0) {
                mActionView.show();
                setAbsListViewPaddingInEdit();
            } else {
                mActionView.hide();
                setAbsListViewPaddingInNormal();
            }
        }
    }

    /**
     * Shared ending for bulk actions: clears the selection and brings the title and action bar
     * back to their unselected state.
     */
    private void actionEnd() {
        mAdapter.disSelectAll();
        refreshTitleView();
        refreshActionView();
    }

    @Override
    protected void actionSend() {
        // When sending is blocked, nothing happens and the selection is kept.
        if (!SendManager.isSendBlocked((BaseActivity) getActivity())) {
            SendManager.getInstance().sendFiles(mAdapter.getSelectItems(), 1);
            // Passes -1 instead of a grid position, unlike menuSend. It runs before actionEnd
            // clears the selection, while mAdapter still reflects it.
            doSendEffect(-1);
            actionEnd();
        }
    }

    private void doSendEffect(int pos) {
        SendEffectHelper.playSendEffect(getActivity(), getAbsListView(), SendEffectHelper.getSendPositions(mAdapter, pos), R.id.imageview);
    }

    @Override
    protected void actionBluetoothSend() {
        // Unlike actionSend, there is no blocked-send check before the selection is handed over.
        BluetoothSender.sendFiles(mAdapter.getSelectItems());
        actionEnd();
    }

    @Override
    protected void actionGif() {
        // The GIF is only generated after the user picks a speed. The chosen display time is
        // passed to createGif.
        GifSpeedHelper.showSpeedDialog(getActivity(), mAdapter.getSelectItems(), new GifSpeedDialog.SpeedListener() {
            @Override
            public void onSpeedSelected(int displayTime) {
                createGif(displayTime);
            }
        });
    }

    private void createGif(final int displayTime) {
        final String dest = SettingsManager.getInstance().getGifPath();
        // The selection is cleared only on success. On failure it stays so the user can retry.
        GifGenerator.generate((Activity) getActivity(), (List<File>) mAdapter.getSelectItems(), displayTime, dest, new GifGenerateListener() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                actionEnd();
                Intent intent = new Intent(getActivity(), GifActivity.class);
                // After success, opens GifActivity with the value 12 through this fragment's
                // startActivity overload.
                startActivity(intent, 12);
                Analytics.onEvent("webphoto_multigenerategif");
            }
        });
    }

    @Override
    protected void actionShare() {
        ShareRequest shareRequest = new ShareRequest();
        shareRequest.type = 1;
        // The selection is copied into a new list so the request does not share the adapter's
        // collection.
        shareRequest.files = new ArrayList<File>(mAdapter.getSelectItems());
        // As with GIF creation, a failed share leaves the selection in place.
        getShareFileManager().share(shareRequest, new ShareFileManager.ShareListener() {
            @Override
            public void onSuccess() {
                actionEnd();
                Analytics.onEvent("webphoto_multishare");
            }

            @Override
            public void onFailure(String val) {
            }
        });
    }

    @Override
    protected void actionDelete() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)));
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter override removes entries at once and deletes the files on a
                // background thread. So the progress dialog is hidden within this same click,
                // without waiting for the disk work.
                showProgressDialog(R.string.comm_deleting, true);
                mAdapter.deleteSelectItems();
                refreshTitleView();
                refreshActionView();
                hideProgressDialog();
                // Marks the preview as stale so it does not keep showing deleted images.
                setNeedRefreshPreview(true);
                Analytics.onEvent("webphoto_multidelete");
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(R.drawable.img_webphoto_empty, 238, 76);
        setEmptyViewText();
    }

    private void setEmptyViewText() {
        mEmptyView.setTitle(R.string.webphoto_empty_title2);
        mEmptyView.setDesc(R.string.webphoto_empty_desc);
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    @Override
    protected ArrayList<File> getDataList() {
        // Reloaded from the remote camera path each time the grid asks for data.
        return FileTypeUtils.listFiles(SettingsManager.getInstance().getRemoteCameraPath(), 1, 1);
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        return new GridPhotoAdapter<File>(getActivity()) {
            @Override
            public CacheManager<File> getCacheManager() {
                // Uses the shared singleton cache, which is the same instance this fragment
                // updates on deletes and folder events.
                return CameraCacheManagerProvider.getInstance();
            }

            @Override
            public boolean showSelectNum() {
                return true;
            }

            @Override
            public void onSelectStateChanged() {
                refreshTitleView();
                refreshActionView();
            }

            @Override
            public void onPreviewImage(int position, boolean close) {
                previewImage(position);
                Analytics.onEvent("webphoto_open");
            }

            @Override
            public void onLongClickImage(int position, boolean close) {
                showMenuDialog(position);
            }

            @Override
            public void deleteData(File data) {
                // Removes the entry first, then drops the file from the cache and disk on the
                // calling thread.
                super.deleteData(data);
                deleteImage(data);
            }

            @Override
            public void deleteSelectItems() {
                // Copied before super.deleteSelectItems() runs, so the background task works on
                // the selection as it stood before the adapter's own deletion.
                ArrayList<File> selectedItems = new ArrayList<File>(getSelectItems());
                super.deleteSelectItems();
                // Files are removed from disk off the UI thread
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file : selectedItems) {
                            deleteImage(file);
                        }
                    }
                });
            }

            private void deleteImage(File file) {
                // The cache entry is removed before the file itself is deleted.
                CameraCacheManagerProvider.getInstance().remove(file);
                FileTypeUtils.delete(file, true);
            }
        };
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Turned on right after the base adapter setup.
        mAdapter.setIsEditMode(true);
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        // Every position gets the same five entries. position is not used.
        ArrayList<String> list = new ArrayList<String>();
        list.add("send");
        list.add("blue_tooth_send");
        list.add("share");
        list.add("detail");
        list.add("delete");
        return list;
    }

    private File getMenuFile(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    protected void menuSend(int position) {
        // Unlike actionSend, only the one file is sent and no selection is cleared.
        if (!SendManager.isSendBlocked((BaseActivity) getActivity())) {
            SendManager.getInstance().sendFile(getMenuFile(position), 1);
            doSendEffect(position);
        }
    }

    @Override
    protected void menuBluetoothSend(int position) {
        BluetoothSender.sendFile(getMenuFile(position));
    }

    @Override
    protected void menuShare(int position) {
        EmailSender.send(1, getMenuFile(position));
        Analytics.onEvent("webphoto_share");
    }

    @Override
    protected void menuDetail(int position) {
        FileDetailHelper.showDetail(getActivity(), getMenuFile(position));
        Analytics.onEvent("webphoto_detail");
    }

    @Override
    protected void menuDelete(int position) {
        // Captured when the dialog opens, so confirming deletes this file even if positions shift
        // before the click.
        final File file = getMenuFile(position);
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)));
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(R.string.comm_deleting, true);
                mAdapter.deleteData(file);
                refreshTitleView();
                refreshActionView();
                hideProgressDialog();
                setNeedRefreshPreview(true);
                Analytics.onEvent("webphoto_delete");
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Changes in the remote camera folder then arrive in onObserverFileChanged.
        observerFolder(SettingsManager.getInstance().getRemoteCameraPath());
    }


    @Override
    public void onObserverFileChanged(boolean delete, String path, boolean movingFile) {
        super.onObserverFileChanged(delete, path, movingFile);
        // With delete set, the file is added to the cache, but only while the fragment is not
        // resumed or the preview is showing. Without the flag, the file is removed from the cache.
        if (delete) {
            if (!mIsResume || isPreviewFragmentShow()) {
                CameraCacheManagerProvider.getInstance().add(new File(path));
            }
        } else {
            CameraCacheManagerProvider.getInstance().remove(new File(path));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is a singleton, so it is emptied here to keep entries from outliving this
        // grid.
        CameraCacheManagerProvider.getInstance().clear();
    }

    @Override
    protected boolean showSelectPosWhenPreview() {
        return true;
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_remote_camera;
    }

    @Override
    public void onDelete(File file) {
        super.onDelete(file);
        // Keeps the shared cache in step after the base class handles the deletion.
        CameraCacheManagerProvider.getInstance().remove(file);
    }

}
