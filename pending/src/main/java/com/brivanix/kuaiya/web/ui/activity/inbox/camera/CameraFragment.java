/*
 * Shows the image files of the remote photo directory from AppConfig in a multi-select grid. The
 * user can send, Bluetooth-send, turn into a GIF, share or delete the selected images from a
 * five-slot bottom action bar, or act on a single image from a long-press menu. Selection changes
 * go from the adapter's onSelectStateChanged to refreshTitleView and refreshActionView, which keep
 * the select-all icon, the GIF button and the action bar in step. A finished bulk action goes
 * through actionEnd to clear the selection. Deletes and folder-observer events keep the shared
 * CameraCacheManager singleton in step with the directory, and the cache is cleared in onDestroy.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppConfig;
import com.brivanix.kuaiya.web.manager.cache.BitmapCacheManager;
import com.brivanix.kuaiya.web.manager.language.listener.LanguageChangeListener;
import com.brivanix.kuaiya.web.sdk.manager.task.TaskExecutor;
import com.brivanix.kuaiya.web.ui.activity.inbox.camera.cache.CameraCacheManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.LanguageSettings;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendRecordManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtils;
import com.brivanix.kuaiya.web.ui.dialog.gif.GifSpeedDialog;
import com.brivanix.kuaiya.web.ui.view.fab.Fab;
import com.brivanix.kuaiya.web.ui.view.fab.FabUtils;
import com.brivanix.kuaiya.web.util.file.FileUtil;
import com.brivanix.kuaiya.web.util.share.ActivityAnimUtils;
import com.brivanix.kuaiya.web.util.share.BluetoothSender;
import com.brivanix.kuaiya.web.util.gif.GifCreator;
import com.brivanix.kuaiya.web.util.gif.GifDelayCalculator;
import com.brivanix.kuaiya.web.util.gif.generator.GifGeneratorListener;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * 远端图片界面
 */
public class CameraFragment extends GridPhotoFragment {

    /**
     * Floating button that opens GifActivity; refreshTitleView hides it while any image is
     * selected and shows it again once the selection is empty.
     */
    private Fab mGifFab;

    /**
     * Counts only the image files directly inside the remote photo directory, filtered by name
     * with FileUtil.isImage. listFiles returns null when the directory is missing, is not a
     * directory or cannot be read, and that case counts as 0 instead of throwing.
     */
    public static int getRemotePhotoCount() {
        File[] files = new File(AppConfig.getInstance().getRemotePhotoDir()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return FileUtil.isImage(name);
            }
        });
        return files != null ? files.length : 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    protected void initOnLanguageChangeListener() {
        // Re-applies every language-dependent text (title, action bar items, empty view texts)
        // when the app language changes, because these are otherwise set from string resources
        // only at init.
        mLanguageChangeListener = new LanguageChangeListener() {
            @Override
            public void onLanguageChanged() {
                mTitleView.setTitle(R.string.comm_remote_camera);
                refreshTitleView();
                setActionView();
                setEmptyViewText();
            }
        };
    }

    @Override
    public void initData() {
        super.initData();
        LanguageSettings.getInstance().setEnabled(false);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftButtonText(R.string.mine_title);
        mTitleView.setTitle(R.string.comm_remote_camera);
    }

    @Override
    protected void refreshTitleView() {
        // With no images the select-all icon is hidden. Otherwise it is shown and checked only
        // when every item is selected: 5 of 5 selected shows it checked, 4 of 5 shows it
        // unchecked.
        if (getAdapter().isEmpty()) {
            mTitleView.showRightSelectImageView(false);
        } else {
            mTitleView.showRightSelectImageView(true);
            mTitleView.selectRightSelectImageView(getAdapter().hasSelectedAll());
        }

        mTitleView.tuningTitle();

        // The GIF button hides as soon as one image is selected and comes back when the selection
        // count drops to 0.
        if (getAdapter().getSelectNum() > 0) {
            FabUtils.hide(mGifFab);
        } else {
            FabUtils.show(mGifFab);
        }
    }

    @Override
    public void onLeft() {
        onBackPressed();
    }

    @Override
    public void onRight() {
        // Toggle: a full selection is cleared, and a partial or empty one becomes a full
        // selection. Both views are then refreshed to match.
        if (getAdapter().hasSelectedAll()) {
            getAdapter().disSelectAll();
        } else {
            getAdapter().selectAll();
        }

        refreshTitleView();
        refreshActionView();
    }

    @Override
    protected void initFab() {
        mGifFab = getView().findViewById(R.id.fab_gif);
        mGifFab.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), GifActivity.class);
                // Opens GifActivity with request code 12, the same code used after a GIF has been
                // generated.
                startActivity(intent, 12);
            }
        });

        // The button first appears 300 ms after setup, posted on a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FabUtils.show(mGifFab);
            }
        }, 300);
    }

    @Override
    protected boolean showActionView() {
        return true;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        setActionView();
        // The bar starts disabled; refreshActionView then sets slot 3 from the selection count.
        mActionView.setEnabled(false);
    }

    /**
     * Fills action bar slots 1 to 5. It runs at init and again on every language change.
     */
    private void setActionView() {
        mActionView.setItemView(1, 0);
        mActionView.setItemView(2, 1);
        mActionView.setItemView(3, 3);
        mActionView.setItemView(4, 2);
        mActionView.setItemView(5, 6);
    }

    @Override
    protected void refreshActionView() {
        super.refreshActionView();
        int num = mAdapter.getSelectNum();
        // Slot 3 needs two or more selected images: with 1 selected it is disabled, with 2 it is
        // enabled.
        mActionView.setEnabled(num > 1, 3);

        // The bar is shown only when the list is non-empty and at least one image is selected, and
        // the list padding switches with it. For example, 10 images with 0 selected hide the bar,
        // and with 1 selected they show it.
        if (mAdapter.isEmpty()) {
            mActionView.hide();
            setAbsListViewPaddingInNormal();
        } else if (mAdapter.getSelectNum() > 0) {
            mActionView.show();
            setAbsListViewPaddingInEdit();
        } else {
            mActionView.hide();
            setAbsListViewPaddingInNormal();
        }
    }

    /**
     * Common ending of the bulk actions: it clears the selection, which hides the action bar and
     * brings the GIF button back.
     */
    private void actionEnd() {
        mAdapter.disSelectAll();
        refreshTitleView();
        refreshActionView();
    }

    @Override
    public void onBottomOneClick() {
        // Returns early when SendRecordManager blocks sending for the host, which must be a
        // BaseActivity for this cast. In that case the selection is kept.
        if (SendRecordManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }

        SendRecordManager.getInstance().sendFiles(mAdapter.getSelectItems(), 1);
        actionEnd();
    }

    @Override
    public void onBottomTwoClick() {
        BluetoothSender.sendFiles(mAdapter.getSelectItems());
        actionEnd();
    }

    @Override
    public void onBottomThreeClick() {
        // createGif runs only when the dialog reports a chosen speed, and the selection stays in
        // place until the GIF has been generated.
        DialogUtils.showGifSpeedDialog(getActivity(), mAdapter.getSelectItems(), new GifSpeedDialog.OnSpeedSelectedListener() {
            @Override
            public void onSpeedSelected(int speed) {
                createGif(speed);
            }
        });
    }

    /**
     * Converts the dialog's speed into a per-frame delay with GifDelayCalculator and writes a GIF
     * of the selected images to the AppConfig output path. On finish it clears the selection and
     * opens GifActivity; onStart does nothing.
     */
    private void createGif(int imageDuration) {
        String outputFile = AppConfig.getInstance().getGifOutputPath();
        GifCreator.createGif(getActivity(), mAdapter.getSelectItems(), GifDelayCalculator.calculateDelay(imageDuration), outputFile, new GifGeneratorListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                actionEnd();
                Intent intent = new Intent(getActivity(), GifActivity.class);
                CameraFragment.this.startActivity(intent, 12);
                AnalyticsTracker.trackEvent("webphoto_multigenerategif");
            }
        });
    }

    @Override
    public void onBottomFourClick() {
        //是否可以分享
        if (getShareFileManager().shareFiles(getActivity(), 1, mAdapter.getSelectItems())) {
            // The selection is cleared only when shareFiles reports that sharing went ahead;
            // otherwise it stays for another try.
            actionEnd();
            AnalyticsTracker.trackEvent("webphoto_multishare");
        }
    }

    @Override
    public void onBottomFiveClick() {
        // The message fills the placeholder of comm_sure_to_delete_items with the comm_image text.
        DialogUtils.showConfirmDialog(getActivity(), R.string.comm_delete, String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)),
                true, R.string.comm_cancel, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Cancel does nothing beyond reporting the click to VdsAgent, so the
                        // selection is kept.
                        VdsAgent.onClick(this, v);
                    }
                }, R.string.comm_sure, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // List removal runs on the click thread between showing and hiding the
                        // progress dialog. The adapter's deleteSelectItems moves the cache and
                        // disk removal to a background task.
                        showProgressDialog(R.string.comm_deleting, true);
                        mAdapter.deleteSelectItems();
                        refreshTitleView();
                        refreshActionView();
                        hideProgressDialog();
                        //删除文件后需要刷新
                        setNeedRefreshPreview(true);
                        AnalyticsTracker.trackEvent("webphoto_multidelete");
                    }
                });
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
    protected boolean showEmptyView() {
        return true;
    }

    @Override
    protected ArrayList<File> getDataList() {
        return FileUtil.getFileList(AppConfig.getInstance().getRemotePhotoDir(), 1, 1);
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        // The adapter routes selection changes, previews and long presses back into this fragment,
        // and it uses CameraCacheManager as its bitmap cache.
        return new GridPhotoAdapter<File>(getActivity()) {
            @Override
            public BitmapCacheManager<File> getCacheManager() {
                return CameraCacheManager.getInstance();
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
            public void onPreviewImage(int pos, boolean favorite) {
                previewImage(pos);
                AnalyticsTracker.trackEvent("webphoto_open");
            }

            @Override
            public void onLongClickImage(int pos, boolean favorite) {
                showMenuDialog(pos);
            }

            @Override
            public void deleteData(File item) {
                // Single-item delete: the adapter entry goes first, then the cache entry and the
                // file are removed synchronously on the calling thread.
                super.deleteData(item);
                deleteImage(item);
            }

            @Override
            public void deleteSelectItems() {
                // Copies the selection before the base deletion runs, so the background task
                // iterates its own list whatever the base call does to the selection.
                final ArrayList<File> items = new ArrayList<>(getSelectItems());
                super.deleteSelectItems();
                // Cache and disk removal run on TaskExecutor, away from the thread that updated
                // the list, so deleting many files does not hold up the grid.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File file : items) {
                            deleteImage(file);
                        }
                    }
                });
            }

            // Shared by both delete paths: it drops the cached entry first, then deletes the file.
            private void deleteImage(File item) {
                CameraCacheManager.getInstance().remove(item);
                FileUtil.delete(item, true);
            }
        };
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Edit mode is switched on once here and is not turned off anywhere in this class, so
        // images are selectable from the start.
        mAdapter.setIsEditMode(true);
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int pos) {
        // Offers the same five actions, in this order, for every image.
        ArrayList<String> actions = new ArrayList<>();
        actions.add("send");
        actions.add("blue_tooth_send");
        actions.add("share");
        actions.add("detail");
        actions.add("delete");
        return actions;
    }

    private File getMenuFile(int pos) {
        File file = mAdapter.getItem(pos);
        return file;
    }

    @Override
    protected void menuSend(int pos) {
        // Uses the same send-block check as the bulk send; a blocked send does nothing.
        if (SendRecordManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }

        SendRecordManager.getInstance().sendFile(getMenuFile(pos), 1);
    }

    @Override
    protected void menuBluetoothSend(int pos) {
        BluetoothSender.sendFile(getMenuFile(pos));
    }

    @Override
    protected void menuShare(int pos) {
        ActivityAnimUtils.shareFile(1, getMenuFile(pos));
        AnalyticsTracker.trackEvent("webphoto_share");
    }

    @Override
    protected void menuDetail(int pos) {
        DialogUtils.showFileDetailDialog(getMenuFile(pos));
        AnalyticsTracker.trackEvent("webphoto_detail");
    }

    @Override
    protected void menuDelete(int pos) {
        // The file is resolved before the dialog opens, so confirming deletes the image that was
        // long-pressed.
        final File file = getMenuFile(pos);
        DialogUtils.showConfirmDialog(getActivity(), R.string.comm_delete, String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)),
                true, R.string.comm_cancel, null, R.string.comm_sure, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showProgressDialog(R.string.comm_deleting, true);
                        // Goes through the adapter's deleteData override, which also removes the
                        // cache entry and deletes the file from disk.
                        mAdapter.deleteData(file);
                        refreshTitleView();
                        refreshActionView();
                        hideProgressDialog();
                        //删除文件后需要刷新
                        setNeedRefreshPreview(true);
                        AnalyticsTracker.trackEvent("webphoto_delete");
                    }
                });
    }

    @Override
    public void onViewCreated(View paramView, Bundle savedInstanceState) {
        super.onViewCreated(paramView, savedInstanceState);
        // Starts watching the remote photo directory once the view exists; changes then arrive in
        // onObserverFileChanged.
        observerFolder(AppConfig.getInstance().getRemotePhotoDir());
    }

    @Override
    public void onObserverFileChanged(boolean add, String path, boolean refreshUI) {
        super.onObserverFileChanged(add, path, refreshUI);
        // A new file is cached only while the fragment is not resumed or a preview is showing,
        // whereas a removed file is always dropped from the cache. For example, an add while
        // resumed with the grid in front caches nothing here.
        if (add) {
            if (!mIsResume || isPreviewFragmentShow()) {
                CameraCacheManager.getInstance().add(new File(path));
            }
        } else {
            CameraCacheManager.getInstance().remove(new File(path));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CameraCacheManager is a singleton that outlives this fragment, so its entries are
        // cleared explicitly when the fragment is destroyed.
        CameraCacheManager.getInstance().clear();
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
    public void onDelete(File item) {
        super.onDelete(item);
        //delete cache item
        CameraCacheManager.getInstance().remove(item);
    }
}
