/*
 * Lists image folders from FileListManager in one of three orders (name, grouped by modification
 * time, or image count) and lets the user open, share, send, Bluetooth-send or delete them. The
 * sort header is inflated in initView, and initData starts the first load through sort() with the
 * sort type saved by onDestroy. sort() clears the adapter and sets mIsLoading, refresh() pulls
 * getDataList, and loadEnd clears the flag. On the first pass it also attaches the header and
 * adapter. In pick mode, opening a folder starts SendImageGridActivity, whose OK result is passed
 * straight back to this activity's caller. Multi-select, the title counter and the bottom bar are
 * used only when not picking.
 */
package com.brivanix.kuaiya.web.ui.activity.send.image;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.cache.CacheManager;
import com.brivanix.kuaiya.web.manager.file.FileListManager;
import com.brivanix.kuaiya.web.manager.share.ActivityHelper;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingPreferences;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendCacheHolder;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendTaskManager;
import com.brivanix.kuaiya.web.ui.activity.send.image.grid.SendImageGridActivity;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.fragment.AbsListViewFragment;
import com.brivanix.kuaiya.web.ui.dialog.CommDialog;
import com.brivanix.kuaiya.web.ui.dialog.list.MenuDialogAdapter;
import com.brivanix.kuaiya.web.ui.view.sortview.SortView;
import com.brivanix.kuaiya.web.util.file.FileListUtil;
import com.brivanix.kuaiya.web.util.comm.BluetoothSender;
import com.brivanix.kuaiya.web.util.display.DensityUtils;
import com.brivanix.kuaiya.web.util.display.FooterTextFormatter;
import com.brivanix.kuaiya.web.util.stats.UmengEventUtil;

import java.io.File;
import java.util.ArrayList;

public class SendImageFolderFragment extends AbsListViewFragment<File> {
    private SortView mNameSortView;
    private SortView mTimeSortView;
    private SortView mNumSortView;
    private RelativeLayout mSortLayout;
    /**
     * Read from the launching intent in parseIntent. When true, the screen only picks images:
     * there are no select-all, counter or bottom buttons, and the adapter runs in pick mode.
     */
    public boolean mIsPickImage;
    private final int REQUESTCODE_SELECT_IMAGE = 100;
    /**
     * 0 = name, 1 = time, 2 = image count. It starts at -1 so the first sort() call is never
     * dropped by its "same sort" guard, even when the saved type is 0.
     */
    private int mSort;
    /**
     * Stays true until the first loadEnd, which attaches the header and adapter once.
     */
    private boolean mIsFirstLoaded = true;
    /**
     * Set by sort() and cleared in loadEnd, so sort clicks made while a load runs are ignored.
     */
    private boolean mIsLoading;

    public SendImageFolderFragment() {
        this.mSort = -1;
    }

    /**
     * In time sort each list entry stands for a group of files found by its lastModified value
     * rather than a real folder, so share, send, delete and detail branch on this.
     */
    final boolean isTimeSort() {
        return mSort == 1;
    }

    @Override
    public void initEventBusListener() {
        mEventBusListener = new SendImageEventListener(this);
    }

    @Override
    protected void parseIntent() {
        // The flag defaults to false, so a missing extra or a null intent leaves the screen in
        // send mode.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mIsPickImage = intent.getBooleanExtra("intent_data_is_pick_image", false);
        }
    }

    @Override
    public void initView() {
        super.initView();
        initSortView();
    }

    @Override
    public void initData() {
        super.initData();
        // The saved type reaches sort(). If it is -1, sort() returns at once, because mSort
        // already holds -1.
        sort(SettingPreferences.getInstance().getSortType());
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setTitle(R.string.comm_image);
        if (mIsPickImage) {
            mTitleView.setLeftText(R.string.comm_back);
            mTitleView.showLeftIcon(false);
        } else {
            mTitleView.setLeftText(R.string.comm_send);
            mTitleView.showLeftIcon(true);

            mTitleView.showSubTitle(true);
            mTitleView.setRightButtonText(R.string.comm_select_all);
            mTitleView.showRightButton(true);
            // Starts the counter at zero; refreshTitleView keeps it current afterwards.
            setSubTitleNum(0);
        }
    }

    @Override
    protected void refreshTitleView() {
        if (!mIsPickImage) {
            int selectNum = mAdapter.getSelectNum();
            int itemNum = mAdapter.getCount();

            setSubTitleNum(selectNum);

            // Shows "deselect all" only when the list is not empty and every item is selected;
            // with 0 items and 0 selected the test fails on itemNum > 0, so "select all" stays.
            mTitleView.setRightButtonText(itemNum > 0 && selectNum == itemNum ? R.string.comm_disselect_all
                    : R.string.comm_select_all);
        }
    }

    private void setSubTitleNum(int selectNum) {
        String subTitle = getResources().getString(R.string.comm_select_num);
        mTitleView.setSubTitle(String.format(subTitle, selectNum));
    }

    @Override
    public void onRight() {
        // Toggles the whole selection, then refreshes the counter and the bottom bar so both match
        // it.
        if (mAdapter.hasSelectedAll()) {
            mAdapter.disSelectAll();
        } else {
            mAdapter.selectAll();
        }
        refreshTitleView();
        refreshBottomView();
    }

    private void initSortView() {
        // Inflated with no parent. It is added to the list as a non-selectable header only in the
        // first loadEnd, so until then it is not visible.
        mSortLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_header_send_imagefolder, null, false);

        mNameSortView = (SortView) mSortLayout.findViewById(R.id.sortview_name);
        mNameSortView.setOnClickListener(this);

        mTimeSortView = (SortView) mSortLayout.findViewById(R.id.sortview_time);
        mTimeSortView.setOnClickListener(this);

        mNumSortView = (SortView) mSortLayout.findViewById(R.id.sortview_num);
        mNumSortView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sortview_name:
                sort(0);
                break;
            case R.id.sortview_time:
                sort(1);
                break;
            case R.id.sortview_num:
                sort(2);
                break;
        }
    }

    private void sort(int sort) {
        // Picking the active sort again, or clicking during a load, does nothing.
        if (mSort == sort || mIsLoading) {
            return;
        }

        // The list is emptied first, so the old order is never shown with the new header state
        // while the reload runs.
        mAdapter.setData(new ArrayList<File>());
        // The title and bottom bar exist only outside pick mode, so they are refreshed only there.
        if (!mIsPickImage) {
            refreshTitleView();
            refreshBottomView();
        }
        refreshTextFooter();
        mLoadingTextView.setVisibility(View.VISIBLE);

        mSort = sort;

        // All three header views are cleared, then only the one matching mSort is selected. Any
        // other value, such as -1, leaves none selected.
        mNameSortView.setSelected(false);
        mTimeSortView.setSelected(false);
        mNumSortView.setSelected(false);

        ((SendImageFolderAdapter) mAdapter).setSort(mSort);

        if (mSort == 0) {
            mNameSortView.setSelected(true);
        } else if (mSort == 1) {
            mTimeSortView.setSelected(true);
        } else if (mSort == 2) {
            mNumSortView.setSelected(true);
        }

        // The flag is set before refresh() and cleared in loadEnd.
        mIsLoading = true;
        refresh();
    }

    @Override
    public boolean showTextFooter() {
        return true;
    }

    @Override
    public String getFooterText() {
        return FooterTextFormatter.format(12, mAdapter.getCount());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the sort header takes the first list position
        File folder = (File) mAdapter.getItem(position - 1);
        Intent intent = new Intent(getActivity(), SendImageGridActivity.class);

        // Time-sorted entries pass their modification time as the key for the grid. Other entries
        // pass the folder path.
        if (mSort == 1) {
            intent.putExtra("intent_data_month_time", folder.lastModified());
        } else {
            intent.putExtra("intent_data_folderpath", folder.getAbsolutePath());
        }
        intent.putExtra("intent_data_is_pick_image", mIsPickImage);
        startActivityForResult(intent, REQUESTCODE_SELECT_IMAGE, 11);

        umengEvent("upload_look");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the grid started above is forwarded. Forwarding it and finishing
        // returns the picked data to whoever opened this screen.
        if (requestCode == REQUESTCODE_SELECT_IMAGE
                && resultCode == getActivity().RESULT_OK) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    @Override
    protected void longClickItemInNormalMode(int position) {
        // Subtracts one for the sort header, as in onItemClick.
        File folder = (File) mAdapter.getItem(position - 1);
        menuDetail(folder);
    }

    @Override
    protected void longClickItemInEditMode(int position) {
        // Captured as final so the dialog listener below acts on the folder pressed, not on a
        // later one.
        final File folder = (File) mAdapter.getItem(position - 1);

        // The dialog reports the clicked row by position, so this order must match the case
        // numbers in the switch below.
        ArrayList<Integer> strIdList = new ArrayList<>();
        strIdList.add(R.string.comm_detail);
        strIdList.add(R.string.comm_share);
        strIdList.add(R.string.comm_send);
        strIdList.add(R.string.send_bluetooth_send);
        strIdList.add(R.string.comm_delete);

        MenuDialogAdapter adapter = new MenuDialogAdapter(getContext());
        adapter.setData(strIdList);

        CommDialog.show(getActivity(), adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        menuDetail(folder);
                        break;
                    case 1:
                        ArrayList<File> shareList = new ArrayList<>();
                        getImageListInFolder(folder, shareList);

                        getShareFileManager();
                        getActivity();
                        ActivityHelper.shareFiles(1, shareList);

                        umengEvent("upload_single_share");
                        break;
                    case 2:
                        ArrayList<File> sendList = new ArrayList<>(1);
                        sendList.add(folder);
                        // Time groups are sent as loose files, other entries as folders.
                        if (isTimeSort()) {
                            SendTaskManager.getInstance().sendFiles(sendList);
                        } else {
                            SendTaskManager.getInstance().sendFolders(sendList);
                        }

                        umengEvent("upload_single_send");
                        break;
                    case 3:
                        if (isTimeSort()) {
                            // Uses the same file sources as getImageListInFolder: the time-group
                            // files, or the folder's file list.
                            BluetoothSender.sendViaBluetooth(
                                    FileListManager.getFilesByModifiedTime(folder.lastModified()));
                        } else {
                            BluetoothSender.sendViaBluetooth(FileListUtil.getFolderFileList(folder));
                        }

                        umengEvent("upload_bluetooth");
                        break;
                    case 4:
                        ArrayList<File> deleteList = new ArrayList<>(1);
                        deleteList.add(folder);
                        // true marks the delete as coming from a single-item menu rather than the
                        // bottom bar. The flag is passed on to DeleteImageFolderListener.
                        deleteImageFolder(deleteList, true);
                        break;
                    default:
                        break;
                }
            }
        });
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
    protected boolean showBottomView() {
        return !mIsPickImage;
    }

    @Override
    protected void refreshBottomView() {
        if (showBottomView()) {
            super.refreshBottomView();
            // The bar shows only while at least one item is selected. List padding is switched to
            // match, so the bar does not cover the last rows.
            if (!mAdapter.isEmpty() && mAdapter.getSelectNum() > 0) {
                mBottomView.show();
                setAbsListViewPaddingInEdit();
            } else {
                mBottomView.hide();
                setAbsListViewPaddingInNormal();
            }

            refreshTextFooter();
        }
    }

    @Override
    public void onBottomOneClick() {
        ArrayList<File> shareFiles = new ArrayList<>();

        // Image files from every selected entry are gathered into one share list.
        ArrayList<File> folderList = mAdapter.getSelectItems();
        for (File file : folderList) {
            getImageListInFolder(file, shareFiles);
        }

        getShareFileManager();
        getActivity();
        boolean succ = ActivityHelper.shareFiles(1, shareFiles);
        // The selection is cleared and the share event logged only when the share call reports
        // success. On failure the user's selection stays.
        if (succ) {
            mAdapter.disSelectAll();
            refreshTitleView();
            refreshBottomView();

            umengEvent("upload_share");
        }
    }

    /**
     * Appends to the caller's list rather than replacing it, so several entries can be gathered
     * into one list. Time sort adds every file with the entry's modification time; otherwise the
     * folder's image files are added.
     */
    final void getImageListInFolder(File folder, ArrayList<File> list) {
        if (isTimeSort()) {
            ArrayList<File> files = FileListManager.getFilesByModifiedTime(folder.lastModified());
            list.addAll(files);
        } else {
            File[] files = FileListUtil.listImageFiles(folder);
            for (File file : files) {
                list.add(file);
            }
        }
    }

    @Override
    public void onBottomTwoClick() {
        // Copied so the list given to the send manager is separate from the adapter's selection,
        // which is cleared right after.
        ArrayList<File> selectedItems = new ArrayList<>(mAdapter.getSelectItems());
        if (isTimeSort()) {
            SendTaskManager.getInstance().sendFiles(selectedItems);
        } else {
            SendTaskManager.getInstance().sendFolders(selectedItems);
        }
        mAdapter.disSelectAll();
        refreshTitleView();
        refreshBottomView();

        umengEvent("upload_upload");
    }

    @Override
    public void onBottomThreeClick() {
        ArrayList<File> folders = mAdapter.getSelectItems();
        deleteImageFolder(folders, false);
    }

    final void deleteImageFolder(final ArrayList<File> list, final boolean isSwipeMenu) {
        // If any target needs SD-card permission, the user is prompted for it and nothing is
        // deleted or confirmed.
        if (FileListUtil.needsSdcardAuth(list)) {
            tipAuthSdcard();
            return;
        }

        // Deletion happens only when the confirm button triggers DeleteImageFolderListener; cancel
        // has no listener.
        CommDialog.show(
                getActivity(),
                R.string.comm_delete,
                String.format(getString(R.string.comm_sure_to_delete_items),
                        getString(R.string.comm_image)), true, R.string.comm_cancel, null,
                R.string.comm_sure, new DeleteImageFolderListener(this, list, isSwipeMenu));
    }

    final void deleteCommImageFolder(File folder) {
        // The cache entry is keyed by the folder's root when one is found; a null root skips cache
        // removal but files are still deleted.
        File root = FileListUtil.getFolderRoot(folder);
        if(root != null) {
            getCacheManager().removeCache(root);
        }

        File[] files = FileListUtil.listImageFiles(folder);
        // A null or empty listing deletes nothing.
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Each file is dropped from the send cache before it is deleted, so the send list
                // holds no entry for a removed file.
                SendCacheHolder.getInstance().removeFile(file);
                FileListUtil.deleteFile(file, true);
            }
        }
    }

    final void deleteTimeImageFolder(File folder) {
        ArrayList<File> files = FileListManager.getFilesByModifiedTime(folder.lastModified());
        // An empty group touches neither cache nor disk. Otherwise the cache entry is keyed by the
        // group's first file.
        if (files.size() > 0) {
            getCacheManager().removeCache(files.get(0));
            for (File file : files) {
                SendCacheHolder.getInstance().removeFile(file);
                FileListUtil.deleteFile(file, true);
            }
        }
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();

        mEmptyView.setImage(R.drawable.ic_comm_image_grey, 92, 92);
        mEmptyView.setTitle(String.format(getString(R.string.comm_no_item),
                getString(R.string.comm_image)));
        mEmptyView.setDesc(String.format(getString(R.string.send_empty_desc),
                getString(R.string.comm_image)));
    }

    @Override
    protected boolean showEmptyView() {
        return true;
    }

    @Override
    public void onShowEmptyView() {
        super.onShowEmptyView();

        // The sort header and the select controls are hidden when there is nothing to sort or
        // select; onHideEmptyView restores them.
        mSortLayout.setVisibility(View.GONE);

        if (!mIsPickImage) {
            mTitleView.showSubTitle(false);
            mTitleView.showRightButton(false);
        }
    }

    @Override
    public void onHideEmptyView() {
        super.onHideEmptyView();

        mSortLayout.setVisibility(View.VISIBLE);

        if (!mIsPickImage) {
            mTitleView.showSubTitle(true);
            mTitleView.showRightButton(true);
        }
    }

    @Override
    protected void initAdapter() {
        mAdapter = createAdapter();
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        SendImageFolderAdapter adapter = new SendImageFolderAdapter(
                getActivity(),
                new AdapterActionListener(this)
        );

        // Pick mode and edit mode are set apart: outside pick mode the adapter always starts in
        // multi-select edit mode.
        if (mIsPickImage) {
            adapter.setIsPickImage();
        } else {
            adapter.setIsEditMode(true);
        }

        // Shares the fragment's cache manager, which createCacheManager takes from
        // SendCacheHolder.
        adapter.setCacheManager(getCacheManager());
        return adapter;
    }

    @Override
    protected void initListViewSwipeMenu() {
        FolderSwipeMenuCreator creator = new FolderSwipeMenuCreator(this);
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuItemClickListener(this));
    }

    final void menuDetail(File folder) {
        if (isTimeSort()) {
            // Time groups have no single folder on disk, so only the entry itself is shown, with
            // no computed detail.
            CommDialog.show(folder);
        } else {
            CommDialog.show(folder, FileListUtil.getFileDetail(folder));
        }
        UmengEventUtil.onEvent("upload_detail");
    }

    @Override
    protected int getInvalidHeight() {
        // The header's pixel height is converted to dp before being added to the base value.
        return super.getInvalidHeight() + DensityUtils.pxToDp(mSortLayout.getHeight());
    }

    @Override
    protected int getRefreshHandlerInterval() {
        return 1000;
    }

    @Override
    protected ArrayList<File> getDataList() {
        // Any sort value other than 0, 1 or 2 yields an empty list.
        if (mSort == 0) {
            return FileListManager.getFoldersByName();
        } else if (mSort == 1) {
            return FileListManager.getFoldersByTime();
        } else if (mSort == 2) {
            return FileListManager.getFoldersByCount();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    protected void loadEnd() {
        mIsLoading = false;
        if (mIsFirstLoaded) {
            mIsFirstLoaded = false;
            // Added before setAdapter, the order older ListView versions require for header views.
            mListView.addHeaderView(mSortLayout, null, false);
            mListView.setAdapter(mAdapter);

            // When the list is longer than one screen, selecting position 1 starts the view just
            // below the sort header.
            if (mAdapter.getCount() > mItemNumInScreen) {
                mListView.setSelection(1);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Watches the external MediaStore images URI, so image changes outside the app can reach
        // this list.
        registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        return SendCacheHolder.getCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stores the current sort for initData to restore on the next launch.
        SettingPreferences.getInstance().saveSortType(mSort);
    }
}
