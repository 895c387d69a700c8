/*
 * Shows a selectable grid of images from one of three sources chosen in parseIntent: a folder
 * path, a month timestamp, or an explicit list of paths. The folder takes precedence over the
 * month, and the month over the list. The chosen mode then steers the title text, how getDataList
 * loads files, and which observer onViewCreated registers. In pick mode the right title button
 * returns the selected paths as the activity result and the bottom bar is hidden. Otherwise the
 * title button toggles select-all and the bottom bar offers share, send and delete on the
 * selection, with adapter selection changes calling back into refreshTitleView and
 * refreshBottomView to keep both in step.
 */
package com.brivanix.kuaiya.web.ui.activity.send.image.grid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.cache.CacheManager;
import com.brivanix.kuaiya.web.manager.file.FileListManager;
import com.brivanix.kuaiya.web.manager.share.ShareFileManager;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendCacheHolder;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendTaskManager;
import com.brivanix.kuaiya.web.ui.activity.send.preview.SendPreviewFragment;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.base.preview.PreviewFragment;
import com.brivanix.kuaiya.web.ui.dialog.CommDialog;
import com.brivanix.kuaiya.web.ui.dialog.list.MenuDialogAdapter;
import com.brivanix.kuaiya.web.util.comm.BluetoothSender;
import com.brivanix.kuaiya.web.util.comm.ShareUtil;
import com.brivanix.kuaiya.web.util.comm.TimeUtil;
import com.brivanix.kuaiya.web.util.file.FileListUtil;
import com.brivanix.library.app.AppContextHolder;

import java.io.File;
import java.util.ArrayList;

public class SendImageGridFragment extends GridPhotoFragment {
    public boolean mIsImageFolder; // 浏览的是图片文件夹
    public long mMonthTime; // 浏览的是图片月历
    /**
     * True when the caller wants images picked and returned; it turns the right title button into
     * a finish action and hides the bottom bar.
     */
    boolean mIsPickImage;
    private File mFolder;
    /**
     * Explicit image paths from the intent, used only when neither a folder path nor a positive
     * month time is given.
     */
    private ArrayList<String> mPathList;

    @Override
    protected void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String imageFolderPath = intent.getStringExtra("intent_data_folderpath");
            long monthTime = intent.getLongExtra("intent_data_month_time", 0);
            // An empty or missing folder path falls through; a month time of 0 or less (0 is also
            // the default when the extra is absent) selects path-list mode, where mPathList stays
            // null if that extra is missing too.
            if (!TextUtils.isEmpty(imageFolderPath)) {
                mFolder = new File(imageFolderPath);
                mIsImageFolder = true;
            } else if (monthTime > 0) {
                mIsImageFolder = false;
                mMonthTime = monthTime;
            } else {
                mPathList = intent.getStringArrayListExtra("intent_data_photo_pathlist");
                mIsImageFolder = false;
            }
            // The pick flag is read independently of which source mode was chosen.
            mIsPickImage = intent.getBooleanExtra("intent_data_is_pick_image", false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The title's selection count and buttons are refreshed once after the base setup.
        refreshTitleView();
    }

    @Override
    public void initEventBusListener() {
        mEventBusListener = new SendImageGridEventListener(this);
    }

    @Override
    public void onResume() {
        // The flag is raised before super.onResume so it is already set while the base class
        // resumes.
        mNeedRefresh = true;
        super.onResume();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftText(R.string.comm_image);
        mTitleView.showLeftIcon(true);
        mTitleView.setRightButtonText(R.string.comm_select_all);
        mTitleView.showRightButton(true);
        // Same precedence as parseIntent; in path-list mode the title comes from an intent extra
        // and the left side shows back text without an icon.
        if (mIsImageFolder) {
            mTitleView.setTitle(mFolder.getName());
        } else if (mMonthTime > 0) {
            mTitleView.setTitle(TimeUtil.formatMonth(mMonthTime));
        } else {
            String title = getActivity().getIntent().getStringExtra("intent_data_photo_title");
            mTitleView.setTitle(title);
            mTitleView.setLeftText(R.string.comm_back);
            mTitleView.showLeftIcon(false);
        }
        // Pick mode replaces select-all with a finish button that starts disabled;
        // refreshTitleView enables it once at least one image is selected.
        if (mIsPickImage) {
            mTitleView.setRightButtonText(R.string.comm_finish);
            mTitleView.setRightButtonTextColor(AppContextHolder.getContext().getResources().getColor(R.color.white));
            mTitleView.setRightButtonBg(R.drawable.titleview_button_blue_bg);
            mTitleView.setRightButtonEnable(false);
        }
        mTitleView.showSubTitle(true);
    }

    @Override
    protected void refreshTitleView() {
        // The subtitle always shows the current selection count, formatted through
        // comm_select_num.
        mTitleView.setSubTitle(String.format(getString(R.string.comm_select_num), mAdapter.getSelectNum()));
        if (!mIsPickImage) {
            // The label names the action a press will take: deselect when everything is selected,
            // otherwise select all.
            if (mAdapter.hasSelectedAll()) {
                mTitleView.setRightButtonText(R.string.comm_disselect_all);
            } else {
                mTitleView.setRightButtonText(R.string.comm_select_all);
            }
            mTitleView.tuningTitleLayout();
        } else {
            // In pick mode only the enabled state changes: enabled when the count is above 0, so
            // finish cannot be pressed on an empty selection.
            mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 0);
        }
    }

    @Override
    public void onRight() {
        if (mIsPickImage) {
            int selectNum = mAdapter.getSelectNum();
            if (selectNum > 0) {
                Intent intent = new Intent();
                ArrayList<File> files = mAdapter.getSelectItems();
                // Sized to the selection count, since one path is added per selected file.
                ArrayList<String> pathList = new ArrayList<>(selectNum);
                for (File file : files){
                    pathList.add(file.getAbsolutePath());
                }
                intent.putStringArrayListExtra("intent_data_result_imagelist", pathList);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                // With nothing selected the result is set to cancelled, but the activity is not
                // finished here.
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
        } else {
            // Toggles between all and none; after either, both bars are refreshed to match the new
            // count.
            if (mAdapter.hasSelectedAll()) {
                mAdapter.disSelectAll();
            } else {
                mAdapter.selectAll();
            }
            refreshTitleView();
            refreshBottomView();
        }
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();
        // Bottom padding for the edit bar is reserved only outside pick mode, the only mode where
        // that bar can appear.
        if (!mIsPickImage) {
            mGridView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
        }
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        if (showBottomView()) {
            // Buttons are numbered 1 to 3: share, send and delete.
            mBottomView.setWhiteButton(1, R.string.comm_share);
            mBottomView.setBlueButton(2, R.string.comm_send);
            mBottomView.setRedButton(3, R.string.comm_delete);
        }
    }

    @Override
    protected void refreshBottomView() {
        if (showBottomView()) {
            super.refreshBottomView();

            // The bar shows only when the grid has items and at least one is selected, and the
            // grid padding switches to match.
            if (!mAdapter.isEmpty() && mAdapter.getSelectNum() > 0) {
                mBottomView.show();
                setAbsListViewPaddingInEdit();
            } else {
                mBottomView.hide();
                setAbsListViewPaddingInNormal();
            }
        }
    }

    @Override
    protected boolean showBottomView() {
        return !mIsPickImage;
    }

    @Override
    public void onBottomOneClick() {
        getShareFileManager();
        getActivity();
        // The selection is cleared and the bars refreshed only when shareFiles reports success;
        // otherwise the selection stays.
        if (ShareFileManager.shareFiles(1, mAdapter.getSelectItems())) {
            mAdapter.disSelectAll();
            refreshTitleView();
            refreshBottomView();
            umengEvent("upload_single_share");
        }
    }

    @Override
    public void onBottomTwoClick() {
        // Copying gives sendFiles its own list, separate from the adapter's selection, which is
        // cleared right after.
        ArrayList<File> selectList = new ArrayList<File>(mAdapter.getSelectItems());
        SendTaskManager.getInstance().sendFiles(selectList, 1);
        mAdapter.disSelectAll();
        refreshTitleView();
        refreshBottomView();
    }

    @Override
    public void onBottomThreeClick() {
        deleteImage(mAdapter.getSelectItems(), false);
    }

    /**
     * Asks for confirmation and hands the list and finishActivity flag to DeleteConfirmListener,
     * unless SD card authorization is needed, in which case only a tip is shown.
     */
    final void deleteImage(final ArrayList<File> imageList, final boolean finishActivity) {
        // In folder mode the folder decides the SD card check; otherwise the first image does, so
        // imageList must be non-empty here or get(0) throws.
        final File firstFile = mIsImageFolder ? mFolder : imageList.get(0);
        if (FileListUtil.needAuthSdcard(firstFile)) {
            tipAuthSdcard();
        } else {
            CommDialog.showConfirmDialog(getActivity(), R.string.comm_delete,
                    String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_image)), true,
                    R.string.comm_cancel, null, R.string.comm_sure,
                    new DeleteConfirmListener(this, imageList, finishActivity));
        }
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        GridPhotoAdapter<File> photoAdapter = new GridPhotoAdapter<File>(getActivity()) {

            @Override
            public CacheManager<File> getCacheManager() {
                return SendImageGridFragment.this.getCacheManager();
            }

            @Override
            public boolean showGifTag() {
                return true;
            }

            @Override
            public boolean showSelectNum() {
                // Selection numbers on thumbnails appear only in pick mode.
                return mIsPickImage;
            }

            @Override
            public void onSelectStateChanged() {
                // Every selection change in the adapter refreshes both the title and the bottom
                // bar.
                refreshTitleView();
                refreshBottomView();
            }

            @Override
            public void onPreviewImage(int position, boolean isCenterPos) {
                previewImage(position);
            }

            @Override
            public void onLongClickImage(int position, boolean isCenterPos) {
                // The long-pressed file is captured before the menu opens so the click handler
                // acts on it.
                final File item = (File) mAdapter.getItem(position);
                ArrayList<Integer> itemList = new ArrayList<Integer>();

                itemList.add(R.string.comm_detail);
                itemList.add(R.string.comm_share);
                itemList.add(R.string.comm_send);
                itemList.add(R.string.send_bluetooth_send);
                itemList.add(R.string.comm_delete);
                MenuDialogAdapter adapter = new MenuDialogAdapter(getContext());
                adapter.setData(itemList);
                CommDialog.showMenuDialog(getActivity(), adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions follow the order itemList was filled: 0 detail, 1 share, 2
                        // send, 3 Bluetooth, 4 delete.
                        switch (position) {
                            case 0:
                                CommDialog.showFileDetail(item, -1L);
                                umengEvent("upload_detail");
                                break;
                            case 1:
                                ShareUtil.shareFile(1, item);
                                umengEvent("upload_single_share");
                                break;
                            case 2:
                                SendTaskManager.getInstance().sendFile(item, 1);
                                umengEvent("upload_single_send");
                                break;
                            case 3:
                                BluetoothSender.sendFile(item);
                                umengEvent("upload_bluetooth");
                                break;
                            case 4:
                                // A single long-pressed image is wrapped in a one-element list and
                                // deleted with finishActivity set to true.
                                ArrayList<File> itemList = new ArrayList<File>(1);
                                itemList.add(item);
                                deleteImage(itemList, true);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
        // The adapter is always in edit mode, so items stay selectable.
        photoAdapter.setIsEditMode(true);
        return photoAdapter;
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> imageList = new ArrayList<File>();
        // Folder mode lists images in mFolder; month mode replaces the list with the manager's
        // result; path-list mode keeps only files that still exist.
        if (mIsImageFolder) {
            if (mFolder != null) {
                imageList.addAll(FileListUtil.listImages(mFolder));
            }
        } else if (mMonthTime > 0) {
            imageList = FileListManager.getMonthImageList(mMonthTime);
        } else if (mPathList != null) {
            for (String path : mPathList) {
                File item = new File(path);
                // For example, three stored paths with one file since deleted yield two items.
                if (item.exists()) {
                    imageList.add(item);
                }
            }
        }
        return imageList;
    }

    @Override
    protected void refreshEnd(boolean dataNull) {
        // An empty result closes the activity after a 500 ms delay instead of showing an empty
        // grid.
        if (dataNull) {
            delayFinishActivity();
        } else {
            super.refreshEnd(dataNull);
        }
    }

    final void delayFinishActivity() {
        mRefreshHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getActivity().finish();
            }
        }, 500);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Folder mode watches the folder's path, month mode watches the MediaStore external images
        // URI, and path-list mode registers no observer.
        if (mIsImageFolder) {
            observerFolder(mFolder.getAbsolutePath());
        } else if (mMonthTime > 0) {
            registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
    }

    @Override
    protected void onObserverFileChanged(boolean isDelete, String path) {
        super.onObserverFileChanged(isDelete, path);
        // Only non-delete changes refresh that file's entry in the cache manager.
        if (!isDelete) {
            getCacheManager().refreshCache(new File(path));
        }
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        // The image cache manager comes from SendCacheHolder rather than being built here.
        return SendCacheHolder.getImageCacheManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the source state; the path list is emptied before its reference is cleared.
        mFolder = null;
        mMonthTime = 0;
        if (mPathList != null) {
            mPathList.clear();
            mPathList = null;
        }
    }

    @Override
    protected PreviewFragment createPreviewFragment() {
        return new SendPreviewFragment();
    }

    @Override
    public int getTitleLeftId() {
        return 0;
    }

}
