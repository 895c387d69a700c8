/*
 * Shows the GIF folder as a multi-select photo grid on top of GridPhotoFragment, which supplies
 * the adapter, edit view, action view, menu dialog and refresh flags used here. Items come from
 * getDataList, and thumbnails go through the GIF cache manager obtained from CameraCacheManager.
 * The grid learns of changes in three ways: the inbox listener for GIF paths, the folder observer
 * started in onViewCreated, and a successful return from CreateGifActivity. Bottom buttons act on
 * the selected items, and the long-press menu acts on one item. Deleting removes the item from the
 * adapter first and then drops its cache entry and file; batch deletes do the file work on
 * TaskExecutor.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.gif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppConfig;
import com.brivanix.kuaiya.web.manager.cache.BitmapCacheManager;
import com.brivanix.kuaiya.web.manager.file.FileScanner;
import com.brivanix.kuaiya.web.sdk.manager.inbox.InboxManager;
import com.brivanix.kuaiya.web.sdk.manager.task.TaskExecutor;
import com.brivanix.kuaiya.web.ui.activity.inbox.camera.cache.CameraCacheManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.gif.creategif.CreateGifActivity;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendRecordManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtils;
import com.brivanix.kuaiya.web.ui.view.fab.Fab;
import com.brivanix.kuaiya.web.ui.view.fab.FabUtils;
import com.brivanix.kuaiya.web.util.share.ActivityAnimUtils;
import com.brivanix.kuaiya.web.util.share.BluetoothSender;
import com.brivanix.kuaiya.web.util.file.FileUtil;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;

/**
 * 网络相册-GIF相册首页
 * <p>
 * <li>新建gif
 * <li>发送
 * <li>蓝牙发送
 * <li>分享
 * <li>详情
 * <li>删除
 */

public class GifFragment extends GridPhotoFragment {
    /**
     * Matched in onActivityResult to recognise a return from CreateGifActivity.
     */
    public static final int REQUESTCODE_CREATEGIF = 99;
    /**
     * Stays false if the activity has no intent; otherwise parseIntent sets it. It decides whether
     * the create button is shown and whether entering or leaving edit mode hides or shows it.
     */
    private boolean mEnableCreateGif;
    private boolean mShowLeftArrow;
    private Fab mNewFab;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gif;
    }

    @Override
    public void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Defaults to true when the extra is absent, so a caller must pass false to hide the
            // create button.
            mEnableCreateGif = intent.getBooleanExtra("intent_data_enable_create_gif", true);
            mShowLeftArrow = intent.getBooleanExtra("intent_data_show_left_arrow", false);
        }
    }

    @Override
    protected void initInboxChangeListener() {
        mInboxChangeListener = new InboxManager.InboxChangeListener() {
            @Override
            public void onFileChanged(String path, boolean delete) {
                // Only GIF paths count, and the delete flag is ignored: additions and removals
                // both refresh.
                if (FileUtil.isGifPath(path)) {
                    // Each matching change posts its own refresh, so a burst of three changes
                    // leads to three refreshes about half a second later.
                    mRefreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 500);
                }
            }
        };
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the right tab is selected again each time.
        mTitleTabView.selectRightButton();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftButtonText(R.string.comm_back);
        mTitleView.showLeftIcon(mShowLeftArrow);
        mTitleView.setTitle(R.string.webgallery_tab_gif);
    }

    @Override
    protected boolean showEditView() {
        return true;
    }

    @Override
    public void onStartEdit() {
        super.onStartEdit();
        // Guarded so that a create button that was never shown is not touched by edit mode.
        if (mEnableCreateGif) {
            FabUtils.hide(mNewFab);
        }
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        if (mEnableCreateGif) {
            FabUtils.show(mNewFab);
        }
    }

    @Override
    protected boolean showActionView() {
        return true;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        mActionView.setItemView(1, 0);
        mActionView.setItemView(2, 1);
        mActionView.setItemView(3, 2);
        mActionView.setItemView(4, 6);
        // The action view starts disabled; onSelectStateChanged calls refreshActionView as the
        // selection changes.
        mActionView.setEnabled(false);
    }

    @Override
    protected void initFab() {
        mNewFab = (Fab) getView().findViewById(R.id.fab_new);
        // The click listener is attached even when creation is disabled, but the button is made
        // visible only when mEnableCreateGif is true.
        mNewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 创建GIF
                Intent intent = new Intent(getActivity(), CreateGifActivity.class);
                // The result comes back through onActivityResult under REQUESTCODE_CREATEGIF.
                startActivityForResult(intent, REQUESTCODE_CREATEGIF, 12);
            }
        });
        if (mEnableCreateGif) {
            mNewFab.setVisibility(View.VISIBLE);
            // Visibility is set at once, and the show animation runs 250 ms later on the looper of
            // the thread calling initFab.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FabUtils.show(mNewFab);
                }
            }, 250);
        }
    }

    @Override
    public void onResume() {
        // 每次都刷新
        mNeedRefresh = true;
        mNeedRefreshPreview = true;
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the create screen refreshes here; other results are left
        // to the flags set in onResume.
        if (requestCode == REQUESTCODE_CREATEGIF && resultCode == Activity.RESULT_OK) {
            refresh();  // 从创建Gif页面返回
            mNeedRefreshPreview = true;
        }
    }

    // 发送
    @Override
    public void onBottomOneClick() {
        // When interceptSend returns true the send is blocked, and the selection and edit mode
        // stay as they are.
        if (!SendRecordManager.interceptSend((BaseActivity) getActivity())) {
            SendRecordManager.getInstance().sendFiles(mAdapter.getSelectItems(), 1);
            mEditView.doCancelEdit();
        }
    }

    // 蓝牙发送
    @Override
    public void onBottomTwoClick() {
        // The selection is copied into a new list before it is handed to BluetoothSender.
        BluetoothSender.sendFiles(new ArrayList<File>(mAdapter.getSelectItems()));
        mEditView.doCancelEdit();
    }

    // 分享
    @Override
    public void onBottomThreeClick() {
        // Edit mode ends and the event is logged only when shareFiles reports success.
        if (getShareFileManager().shareFiles(getActivity(), 1, mAdapter.getSelectItems())) {
            mEditView.doCancelEdit();
            AnalyticsTracker.onEvent("webgif_multishare");
        }
    }

    // 删除
    @Override
    public void onBottomFourClick() {
        DialogUtils.showConfirmDialog(getActivity(), R.string.comm_delete, getString(R.string.gif_delete_tip), true,
            R.string.comm_cancel, null, R.string.comm_sure, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showProgressDialog(R.string.comm_deleting, true);
                    // Removes the items from the adapter now; the file deletions run afterwards on
                    // a background task, so the progress dialog spans only the UI step.
                    mAdapter.deleteSelectItems();
                    mEditView.doCancelEdit();
                    // When nothing is left, refreshUI switches the screen to the empty view.
                    if (mAdapter.isEmpty()) {
                        refreshUI(false, true);
                    }
                    hideProgressDialog();
                    setNeedRefreshPreview(true);
                    AnalyticsTracker.onEvent("webgif_multidelete");
                }
            });
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(R.drawable.img_webgif_empty, 218, 73);
        mEmptyView.setTitle(R.string.webgif_empty_title);
        mEmptyView.setDesc(R.string.webgif_empty_desc);
    }

    @Override
    protected boolean showEmptyView() {
        return true;
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        return new GridPhotoAdapter<File>(getActivity()) {
            @Override
            public BitmapCacheManager<File> getCacheManager() {
                return GifFragment.this.getCacheManager();
            }

            @Override
            public void onSelectStateChanged() {
                // Keeps the selected-count label and the action view in step with each selection
                // change.
                refreshEditViewNum();
                refreshActionView();
            }

            @Override
            public void onPreviewImage(int position, boolean isAd) {
                previewImage(position);
                AnalyticsTracker.onEvent("webgif_open");
            }

            @Override
            public void onLongClickImage(int position, boolean isAd) {
                showMenuDialog(position);
            }

            @Override
            public void deleteData(File data) {
                // A single delete removes the item from the adapter, then evicts its cache entry
                // and deletes the file on the calling thread.
                super.deleteData(data);
                deleteGif(data);
            }

            @Override
            public void deleteSelectItems() {
                // The selection is copied first, so the background task works on a fixed list
                // whatever super.deleteSelectItems does to the adapter.
                final ArrayList<File> data = new ArrayList<File>(getSelectItems());
                super.deleteSelectItems();
                // Disk deletion runs off the calling thread, after the list has already changed.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file : data) {
                            deleteGif(file);
                        }
                    }
                });
            }

            private void deleteGif(File file) {
                // 删除缓存
                getCacheManager().remove(file);
                FileUtil.deleteFile(file, true);
            }
        };
    }

    // GIF列表的长按菜单：发送\蓝牙发送\分享\详情\删除
    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        // The same five actions are offered for every item; position is not used.
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("send");
        actionList.add("blue_tooth_send");
        actionList.add("share");
        actionList.add("detail");
        actionList.add("delete");
        return actionList;
    }

    private File getMenuFile(int position) {
        // Position is an index into the adapter's current items.
        return mAdapter.getItem(position);
    }

    // 发送
    @Override
    protected void menuSend(int position) {
        if (!SendRecordManager.interceptSend((BaseActivity) getActivity())) {
            SendRecordManager.getInstance().sendFile(getMenuFile(position), 1);
        }
    }

    // 蓝牙发送
    @Override
    protected void menuBluetoothSend(int position) {
        BluetoothSender.sendFile(getMenuFile(position));
    }

    // 分享
    @Override
    protected void menuShare(int position) {
        ActivityAnimUtils.shareFile(1, getMenuFile(position));
        AnalyticsTracker.onEvent("webgif_share");
    }

    // GIF详情
    @Override
    protected void menuDetail(int position) {
        DialogUtils.showFileDetail(getMenuFile(position));
        AnalyticsTracker.onEvent("webgif_detail");
    }

    // GIF删除
    @Override
    protected void menuDelete(final int position) {
        // The file is read when the dialog opens, so confirming deletes that file even if the grid
        // changes in the meantime.
        final File a = getMenuFile(position);
        final String titleFormat = getString(R.string.comm_sure_to_delete_tip_filename);
        DialogUtils.showConfirmDialog(getActivity(),
                R.string.comm_delete,
                String.format(titleFormat, a.getName()),
                true,
                R.string.comm_cancel, null,
                R.string.comm_sure, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showProgressDialog(R.string.comm_deleting, true);
                        mAdapter.deleteData(a);
                        // The deleted item may have been selected, so the count and action view
                        // are refreshed while editing.
                        if (mAdapter.isEditMode()) {
                            refreshEditViewNum();
                            refreshActionView();
                        }
                        if (mAdapter.isEmpty()) {
                            refreshUI(false, true);
                        }
                        hideProgressDialog();
                        setNeedRefreshPreview(true);
                        AnalyticsTracker.onEvent("webgif_delete");
                    }
                }
        );
    }

    @Override
    protected ArrayList<File> getDataList() {
        // Supplies the grid's items from the folder returned by FileScanner.getGifFolder.
        ArrayList<File> dataList = FileUtil.listFiles(FileScanner.getGifFolder(), 1);
        return dataList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts watching the GIF folder once the base view is set up; changes arrive in
        // onObserverFileChanged.
        observerFolder(AppConfig.getInstance().getGifFolderPath());
    }

    @Override
    public void onObserverFileChanged(boolean exists, String path, boolean isDir) {
        super.onObserverFileChanged(exists, path, isDir);
        // A new file is cached only while the fragment is not resumed or the preview is showing; a
        // vanished file is evicted in every case.
        if (exists) {
            if (!mIsResume || isPreviewFragmentShow()) {
                getCacheManager().add(new File(path));
            }
        } else {
            getCacheManager().remove(new File(path));
        }
    }

    @Override
    protected BitmapCacheManager<File> createCacheManager() {
        return CameraCacheManager.getGifCacheManager();
    }

    @Override
    public int getTitleLeftId() {
        return R.string.webgallery_tab_gif;
    }

    // 删除图片后，从缓存中移除该图片
    @Override
    public void onDelete(File data) {
        super.onDelete(data);
        // After the base class handles the delete, the file's cache entry is dropped too.
        getCacheManager().remove(data);
    }
}
