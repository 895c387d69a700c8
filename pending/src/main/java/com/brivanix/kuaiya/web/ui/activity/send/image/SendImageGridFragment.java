/*
 * Shows a selectable image grid whose source comes from the launching intent: a folder, one month
 * of images, or an explicit path list. parseIntent sets the mode flags that the title setup, data
 * loading, bottom bar and change observers read afterwards. Two modes share the grid. In pick mode
 * a Finish button returns the selected paths as the activity result. Otherwise a select-all toggle
 * and a share/send/delete bottom bar act on the selection. The adapter's selection callback keeps
 * the title count and the buttons in sync.
 */
package com.brivanix.kuaiya.web.ui.activity.send.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.cache.CacheManager;
import com.brivanix.kuaiya.web.manager.share.BackNavigator;
import com.brivanix.kuaiya.web.manager.file.FileQuery;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.manager.ThumbnailManager;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtil;
import com.brivanix.kuaiya.web.util.comm.DateUtil;
import com.brivanix.kuaiya.web.util.file.FileUtil;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片展示页面（图片文件夹、月份分组或指定路径列表）
 */
public class SendImageGridFragment extends GridPhotoFragment {
    /**
     * Set only in folder mode; folder listing, the folder observer, the title and the delete check
     * all read it.
     */
    private File mFolder;
    /**
     * Set only when neither a folder path nor a positive month time is given; it may still be null
     * if the extra is missing.
     */
    private ArrayList<String> mPathList;

    /**
     * 标记是否用于选择图片
     */
    boolean mIsPickImage;

    /**
     * 标记图片是否属于图片文件夹
     */
    public boolean mIsImageFolder;
    /**
     * 按月查询的毫秒数
     */
    public long mMonthTime;

    /**
     * Sources are tried in a fixed order, so only one mode is ever active. If the intent carries
     * both a folder path and a month time, the folder wins and mMonthTime stays 0.
     */
    @Override
    protected void parseIntent() {
        final Intent intent = getActivity().getIntent();
        if (intent != null) {
            // 1.获取列表来源
            // 1.1 通过文件夹路径获取图片列表
            String folderPath = intent.getStringExtra("intent_data_folderpath");
            long monthTime = intent.getLongExtra("intent_data_month_time", 0L);
            // An empty folder-path string counts as absent and falls through to the month or
            // path-list checks.
            if (!TextUtils.isEmpty(folderPath)) {
                mFolder = new File(folderPath);
                mIsImageFolder = true;
            } else if (monthTime > 0) {
                mIsImageFolder = false;
                mMonthTime = monthTime;
            } else {
                mPathList = intent.getStringArrayListExtra("intent_data_photo_pathlist");
                mIsImageFolder = false;
            }

            // 2.标记打开图片是用于选择还是用于展示
            mIsPickImage = intent.getBooleanExtra("intent_data_is_pick_image", false);
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // 1.左标题显示图片文字和图标
        mTitleView.setLeftText(R.string.comm_image);
        mTitleView.showLeftIcon(true);

        // 2.默认显示右全选按钮
        mTitleView.setRightButtonText(R.string.comm_select_all);
        mTitleView.showRightButton(true);

        // 3.标题直接显示文件夹名字，或者展示月份
        if (mIsImageFolder) {
            // 标记此页面用于展示图片文件夹
            mTitleView.setTitle(mFolder.getName());
        } else if (mMonthTime > 0) {
            // 标记此页面用于展示图片作为月份展示
            mTitleView.setTitle(DateUtil.formatMonthTime(mMonthTime));
        } else {
            // 使用传入的自定义标题
            final String title = getActivity().getIntent().getStringExtra("intent_data_photo_title");
            mTitleView.setTitle(title);

            // 左侧显示返回文字，不显示图标
            mTitleView.setLeftText(R.string.comm_back);
            mTitleView.showLeftIcon(false);
        }

        // 4.右侧设置选择按钮为完成按钮
        if (mIsPickImage) {
            // In pick mode the right button becomes a disabled Finish button; refreshTitleView
            // enables it once at least one image is selected.
            mTitleView.setRightButtonText(R.string.comm_finish);
            mTitleView.setRightButtonTextColor(AppContext.getContext().getResources().getColor(R.color.white));
            mTitleView.setRightButtonBg(R.drawable.titleview_button_blue_bg);
            mTitleView.setRightButtonEnable(false);
        }

        // 5.标题底端显示为选中的文件个数
        mTitleView.showSubTitle(true);
    }

    @Override
    public void initData() {
        super.initData();
        refreshTitleView();
    }

    @Override
    protected void refreshTitleView() {
        // Called after every selection change. The subtitle always shows the selected count.
        mTitleView.setSubTitle(String.format(getString(R.string.comm_select_num), mAdapter.getSelectNum()));
        // 1.更新标题右按钮的显示
        if (!mIsPickImage) {
            // Outside pick mode the right button toggles its label between select all and deselect
            // all, for example after the last unselected image is ticked.
            if (mAdapter.hasSelectedAll()) {
                mTitleView.setRightButtonText(R.string.comm_disselect_all);
            } else {
                mTitleView.setRightButtonText(R.string.comm_select_all);
            }
            mTitleView.tuningTitleLayout();
        } else {
            // 2.更新完成按钮的显示，表明是用于图片选择
            mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 0);
        }
    }

    @Override
    public void onRight() {
        // In pick mode the selected files go back as absolute paths under
        // intent_data_result_imagelist, and the activity finishes.
        if (mIsPickImage) {
            // 1.如果是用于选择图片，点击完成按钮时，返回上一个页面
            final int num = mAdapter.getSelectNum();
            if (num > 0) {
                // 首选返回列表数据
                Intent intent = new Intent();
                ArrayList<String> resultList = new ArrayList<>(num);
                for (File file : mAdapter.getSelectItems()) {
                    resultList.add(file.getAbsolutePath());
                }
                intent.putStringArrayListExtra("intent_data_result_imagelist", resultList);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                // With nothing selected only a cancelled result is set and the page stays open;
                // the disabled Finish button normally prevents this path.
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
        } else {
            // 2.全选逻辑：
            if (mAdapter.hasSelectedAll()) {
                mAdapter.disSelectAll();
            } else {
                mAdapter.selectAll();
            }
            // The title and the bottom bar are both refreshed because select-all bypasses the
            // adapter's per-item selection callback.
            refreshTitleView();
            refreshBottomView();
        }
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();
        if (!mIsPickImage) {
            // The bottom padding is reserved only when the edit bar is shown, so the last grid row
            // is not hidden behind it.
            mGridView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
        }
    }

    @Override
    protected boolean showBottomView() {
        return !mIsPickImage;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        if (showBottomView()) {
            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.setWhiteButton(1, R.string.comm_share);
            mBottomView.setBlueButton(2, R.string.comm_send);
            mBottomView.setRedButton(3, R.string.comm_delete);
        }
    }

    @Override
    public void onBottomOneClick() {
        getShareFileManager();
        getActivity();
        // The selection is cleared and the event is logged only when startTransfer reports that
        // the transfer started.
        final boolean startTransfer = BackNavigator.startTransfer(1, mAdapter.getSelectItems());
        if (startTransfer) {
            mAdapter.disSelectAll();
            refreshTitleView();
            refreshBottomView();
            umengEvent("upload_share");
        }
    }

    @Override
    public void onBottomTwoClick() {
        // A copy is handed to SendManager, so the disSelectAll that follows cannot change the list
        // being sent.
        ArrayList<File> list = new ArrayList<>(mAdapter.getSelectItems());
        SendManager.INSTANCE.sendFiles(list, 1);
        mAdapter.disSelectAll();
        refreshTitleView();
        refreshBottomView();
    }

    @Override
    public void onBottomThreeClick() {
        // In folder mode the folder itself is tested; otherwise the first selected file is tested.
        // If it is the sdcard root, a tip is shown instead of the delete confirmation.
        File file = mIsImageFolder ? mFolder : mAdapter.getSelectItems().get(0);
        if (FileUtil.isSdcardRoot(file)) {
            tipAuthSdcard();
        } else {
            String content = String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image));
            DialogUtil.showConfirmDialog(
                    getActivity(),
                    R.string.comm_delete, content,
                    true, R.string.comm_cancel, null,
                    R.string.comm_sure, new DeleteConfirmListener(this));
        }
    }

    @Override
    protected boolean showEmptyView() {
        return false;
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        // The grid stays in select mode from the start. Thumbnails come from the shared
        // ThumbnailManager cache, and numbered selection badges appear only in pick mode.
        GridPhotoAdapter<File> adapter = new GridPhotoAdapter<File>(getActivity()) {

            @Override
            public CacheManager<File> getCacheManager() {
                return ThumbnailManager.getSharedInstance();
            }

            @Override
            public boolean showSelectNum() {
                return mIsPickImage;
            }

            @Override
            public void onSelectStateChanged() {
                // Pick mode has no bottom bar, so only the title is refreshed there.
                refreshTitleView();
                // 在用于选择图片模式时，没有底部编辑按钮
                if (showBottomView()) {
                    refreshBottomView();
                }
            }

            @Override
            public void onPreviewImage(int position, boolean isRec) {
                // The isRec flag is ignored, and the preview opens by grid position.
                SendImageGridFragment.this.previewImage(position);
            }
        };
        adapter.setIsSelectMode(true);
        return adapter;
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> list = new ArrayList<>();
        if (mIsImageFolder) {
            // 1.查询图片文件夹
            if (mFolder != null) {
                list.addAll(FileUtil.listFiles(mFolder));
            }
        } else if (mMonthTime > 0) {
            // 2.查询该月的图片列表
            list = FileQuery.queryByMonth(mMonthTime);
        } else if (mPathList != null) {
            // 3.从路径列表中获取存在的文件
            for (String path : mPathList) {
                File file = new File(path);
                // Paths that no longer exist on disk are dropped, so deleted files do not appear
                // as broken tiles.
                if (file.exists()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    @Override
    protected void refreshEnd(boolean isEmpty) {
        // Because showEmptyView returns false, an empty result closes the page instead of showing
        // an empty state.
        if (isEmpty) {
            // 列表为空时关闭页面
            getActivity().finish();
        } else {
            super.refreshEnd(isEmpty);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Folder mode watches the folder path and month mode watches the external MediaStore
        // images URI; a path-list page registers no observer.
        if (mIsImageFolder) {
            observerFolder(mFolder.getAbsolutePath());
        } else if (mMonthTime > 0) {
            registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
    }

    @Override
    protected void onObserverFileChanged(boolean selfChange, String action) {
        super.onObserverFileChanged(selfChange, action);
        // Only changes this page did not cause refresh the thumbnail cache entry named by action.
        if (!selfChange) {
            // 刷新缓存
            ThumbnailManager.getSharedInstance().refreshFile(action);
        }
    }

    @Override
    public void onResume() {
        // The flag is set before super.onResume, so it is already true when the base class's
        // resume handling runs.
        mNeedRefresh = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Resets the source state after the base teardown so the folder, month and path list are
        // not kept past destruction.
        super.onDestroy();
        mFolder = null;
        mMonthTime = 0;
        if (mPathList != null) {
            mPathList.clear();
            mPathList = null;
        }
    }

    @Override
    public int getTitleLeftId() {
        return 0;
    }
}
