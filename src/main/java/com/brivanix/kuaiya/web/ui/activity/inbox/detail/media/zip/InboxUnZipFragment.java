/*
 * Browses the folder that holds unzipped files: the user can step into subfolders and back up,
 * search, and zip single folders or selections, and the scroll position is kept for each depth.
 * mPathDeep, mCurrentPath and mZipFileRootPath describe the location together; depth 0 is the
 * unzip root, and the path label is mCurrentPath with the root prefix cut off. Every reload goes
 * through loadData, which posts getDataList to the list view so that listing, sorting and search
 * filtering run on the view's queue. After a reload, onListEmptyChanged either scrolls to a newly
 * made zip or restores the offset saved for the current depth. updateUiState completes the return
 * to the root after a successful unzip.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import app.feature.storage.StoragePathManager;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.web.ui.inbox.detail.media.zip.InboxZipBaseFragment;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionItemResources;
import com.brivanix.kuaiya.ws.component.zip.ZipFileManager;
import com.brivanix.kuaiya.ws.component.zip.ZipListener;
import lib.android.kit.core.feature.zip.ZipInfo;
import lib.common.android.kit.app.module.manager.search.FileMatchKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class InboxUnZipFragment extends InboxZipBaseFragment {
    /**
     * Number of folders entered below the unzip root: 0 shows the root, and each folder entered
     * adds one.
     */
    private int mPathDeep = 0;
    private TextView mPathTextView;
    /**
     * Absolute path of the open folder; it is null at depth 0.
     */
    private String mCurrentPath = null;
    /**
     * The first visible row per depth, paired with mTopArray's top offset per depth. Both are
     * saved before the list changes and used once on the next reload.
     */
    private SparseIntArray mSelectionArray;
    private SparseIntArray mTopArray;

    /**
     * Parent of the first folder entered from the root. Its length is cut from mCurrentPath to
     * build the path label.
     */
    private String mZipFileRootPath = null;
    /**
     * Set when a zip has just been made or shared, so the next reload scrolls to mZipFilePath
     * instead of restoring a saved position.
     */
    private boolean mNeedReselectionForZipFile;
    private String mZipFilePath;
    /**
     * When set, the next getDataList jumps back to the root; updateUiState clears it afterwards.
     */
    public boolean mIsUnzipSuccess;

    @Override
    protected int getShareFileType() {
        return 0;
    }

    @Override
    protected boolean shouldUpdateIndex() {
        return false;
    }

    @Override
    protected boolean isForceDelete() {
        return false;
    }

    @Override
    public void initView() {
        sendFlag = true;
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        // Starts observing the unzip root. The observed folder is switched whenever the shown
        // folder changes.
        observerFolder(StoragePathManager.getInstance().getUnzipPath());
        sendFlag = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The right tab is selected again on every visibility change. The null check covers a
        // title view that does not exist yet.
        if (titleTabView != null) {
            titleTabView.selectRightButton();
        }
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.selectRightButton();
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        topLayout.setVisibility(View.VISIBLE);
        FrameLayout headerViewLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_path, null, false);
        mPathTextView = (TextView) headerViewLayout.findViewById(R.id.textview_path);
        topLayout.addView(headerViewLayout);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the path bar goes up one level.
                clickPathLayout();
            }
        });
    }

    @Override
    protected boolean isTopLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean shouldHideTopLayoutWhenEmpty() {
        return false;
    }

    /**
     * Steps up one level and does nothing at depth 0. Example: with root /u and /u/a/b open at
     * depth 2, one tap gives depth 1, mCurrentPath /u/a and label /a. A second tap returns to
     * depth 0 with label / and the unzip root observed again.
     */
    private void clickPathLayout() {
        if (mPathDeep != 0) {
            if (isSearchMode()) {
                // The search is cancelled first, so the parent folder is listed unfiltered.
                searchView.cancelSearch();
            }
            mPathDeep--;
            if (mPathDeep == 0) {
                mCurrentPath = null;
                mZipFileRootPath = null;
                mPathTextView.setText("/");
                observerFolder(StoragePathManager.getInstance().getUnzipPath());
            } else {
                mCurrentPath = new File(mCurrentPath).getParentFile().getAbsolutePath();
                mPathTextView.setText(mCurrentPath.substring(mZipFileRootPath.length()));
                observerFolder(mCurrentPath);
            }
            loadData();
        }
    }

    /**
     * The path bar is made unclickable and grey during edit, so the folder cannot change while
     * items are selected.
     */
    private void enablePathLayout(boolean enable) {
        topLayout.setClickable(enable);
        if (enable) {
            topLayout.setBackgroundResource(R.drawable.comm_bg__black100_black300);
        } else {
            topLayout.setBackgroundColor(ResourceUtil.getColor(R.color.black_200));
        }
    }

    @Override
    public void onStartEdit() {
        super.onStartEdit();
        enablePathLayout(false);
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        enablePathLayout(true);
    }

    @Override
    protected int getListFooterType() {
        return 1;
    }

    @Override
    protected void onFolderItemClicked(int position, File file) {
        if (file.isDirectory()) {
            String[] files = file.list();
            // Empty folders, and folders whose list() returns null, are not entered. refreshing
            // blocks a second entry before the first load ends.
            if (files != null && files.length > 0 && !refreshing) {
                refreshing = true;
                if (mPathDeep == 0) {
                    // The root prefix is fixed only when leaving depth 0, taken from the parent of
                    // the first folder entered.
                    mZipFileRootPath = file.getParentFile().getAbsolutePath();
                }
                mCurrentPath = file.getAbsolutePath();
                observerFolder(mCurrentPath);
                // The position is saved under the old depth before mPathDeep grows, so a later
                // step back can restore it.
                saveListViewPos();
                mPathDeep++;
                mPathTextView.setText(mCurrentPath.substring(mZipFileRootPath.length()));
                if (isSearchMode()) {
                    searchView.cancelSearch();
                }
                loadData();
            }
        } else {
            super.onFolderItemClicked(position, file);
        }
    }

    /**
     * Stores, for the current depth, the first visible adapter position and the top pixel offset
     * of the first child. With no child, only the position is stored, and SparseIntArray.get later
     * reads the offset as 0.
     */
    private void saveListViewPos() {
        try {
            if (mSelectionArray == null) {
                mSelectionArray = new SparseIntArray();
            }
            mSelectionArray.put(mPathDeep, getLinearLayoutManager().findFirstVisibleItemPosition());

            if (mTopArray == null) {
                mTopArray = new SparseIntArray();
            }
            View v = recyclerView.getChildAt(0);
            if (v != null) {
                int top = v.getTop();
                mTopArray.put(mPathDeep, top);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUnzipDestFolderPath() {
        // At the root the base destination is used; inside a folder, archives unpack into that
        // folder.
        if (mPathDeep == 0) {
            return super.getUnzipDestFolderPath();
        } else {
            return mCurrentPath;
        }
    }

    @Override
    protected void openUnzippedFolder(String path) {
        // Instead of navigating anywhere, the current folder reloads and keeps its saved position.
        saveListViewPos();
        loadData();
    }

    @Override
    protected void onFileDeleted() {
        saveListViewPos();
        loadData();
    }

    @Override
    protected ArrayList<String> getFileActions(File file) {
        ArrayList<String> actionList = super.getFileActions(file);

        if (file != null && file.isDirectory()) {
            // Folders get a zip action placed just after share. If share is missing, indexOf gives
            // -1, so zip goes first.
            actionList.add(actionList.indexOf("share") + 1, "zip");
        }
        return actionList;
    }

    @Override
    protected void onZip(Object data) {
        ArrayList<File> selectedList = new ArrayList<File>(1);
        selectedList.add((File) data);
        zipFile(selectedList, true);
        EventTracker.onEvent("inboxdetail_unzip_singlezip");
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        // The empty view is used only at the root, not inside folders.
        return mPathDeep == 0;
    }

    @Override
    protected void onEmptyViewCreated() {
        bindHeader(R.drawable.vc_file_folder, String.format(ResourceUtil.getString(R.string.comm_no_item), getString(R.string.comm_file)), getString(R.string.comm_unzip_empty_desc));
    }

    @Override
    protected void onActionViewCreated() {
        super.onActionViewCreated();
        actionView.addItemView(4, 4);
        actionView.addItemView(5, 6);
    }

    @Override
    protected void onShared(String zipPath) {
        setNeedReselectionForZipFile(zipPath);
    }

    @Override
    public void onActionClick(int action) {
        // Only the zip action is handled here; every other action goes to the base class.
        if (action != ActionItemResources.COMM_ZIP) { super.onActionClick(action); return; }
        zipFile(new ArrayList<File>(adapter.getSelectedList()), false);
        EventTracker.onEvent("inboxdetail_unzip_multizip");
    }

    /**
     * With one file, the archive takes that file's name without its extension. With several files
     * it takes the open folder's name, or at the root the first file's name. The archive goes into
     * the open folder, or at the root into the first file's parent. Example: zipping two files
     * inside /u/a names the archive a and writes it into /u/a.
     */
    private void zipFile(ArrayList<File> selectedList, boolean single) {
        try {
            String name = selectedList != null && selectedList.size() == 1 ? FileUtils.getNameWithoutExtension(selectedList.get(0))
                    : mCurrentPath != null ? new File(mCurrentPath).getName() : FileUtils.getNameWithoutExtension(selectedList.get(0));
            String destFolder = mCurrentPath != null ? mCurrentPath : selectedList.get(0).getParent();

            ZipInfo zipInfo = new ZipInfo();
            zipInfo.files = selectedList;
            zipInfo.destFolderPath = destFolder;
            zipInfo.zipName = name;

            new ZipFileManager().zipInfo(getActivity(), zipInfo, new ZipListener() {
                @Override
                public void onResult(int result, String zipPath) {
                    // On result 0, edit mode is left for multi-select zips, the new archive is
                    // marked as the scroll target, and the folder reloads.
                    if (result == 0) {
                        if (!single) {
                            editView.doCancelEdit();
                        }

                        setNeedReselectionForZipFile(zipPath);

                        loadData();
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void setNeedReselectionForZipFile(String zipPath) {
        mZipFilePath = zipPath;
        mNeedReselectionForZipFile = true;
    }

    /**
     * The folder is listed on the list's queue, once the set-up that asks for it has finished.
     */
    @Override
    protected void loadData() {
        // getDataList runs only when the posted task executes, so it sees the path and search
        // state as they are then.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                setItems(getDataList());
            }
        });
    }

    protected ArrayList<File> getDataList() {
        // A successful unzip resets browsing to the root. The flag itself is cleared in updateUiState,
        // so it stays set for this whole load.
        if (mIsUnzipSuccess) {
            mPathDeep = 0;
            mCurrentPath = null;
            mZipFileRootPath = null;
            needScrollToPosition = true;
            currentPosition = 0;
        }
        // Depth 0 lists the unzip root and deeper levels list mCurrentPath, using the sort code
        // from getFileSort.
        String folderPath = mPathDeep == 0 ? StoragePathManager.getInstance().getUnzipPath() : mCurrentPath;
        ArrayList<File> normalDataList = FileUtils.listFilesSorted(folderPath, 0, getFileSort());

        if (isSearchMode()) {
            // An active search keeps only entries matching the key lowercased in the default
            // locale; an empty key keeps everything.
            String key = searchView.getSearchKey().toLowerCase(Locale.getDefault());
            ArrayList<File> matches = new ArrayList<File>();

            if (!key.isEmpty()) {
                for (File file : normalDataList) {
                    if (FileMatchKt.matches(file, key)) {
                        matches.add(file);
                    }
                }

                return matches;
            } else {
                return normalDataList;
            }
        } else {
            return normalDataList;
        }
    }

    // Name order maps to 0, every other sort type to 1
    private int getFileSort() {
        int sort = 1;
        if (sortMode == 0) {
            sort = 0;
        } else if (sortMode == 1) {
            sort = 1;
        }

        return sort;
    }

    @Override
    protected int getUpdateThrottle() {
        return 200;
    }

    @Override
    protected void updateUiState(boolean lastEmpty, boolean currentEmpty) {
        super.updateUiState(lastEmpty, currentEmpty);

        // Inside a folder both bars always show. At the root they are hidden only when the
        // list is empty and only when no search is active.
        if (mPathDeep != 0) {
            searchView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        } else if (currentEmpty) {
            if (!isSearchMode()) {
                searchView.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
            } else {
                searchView.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
            }
        }

        // Completes the unzip reset begun in getDataList: the label returns to / and observing
        // moves back to the root.
        if (mIsUnzipSuccess) {
            mIsUnzipSuccess = false;
            mPathTextView.setText("/");
            observerFolder(StoragePathManager.getInstance().getUnzipPath());
        }
    }

    @Override
    protected void onListEmptyChanged(boolean empty) {
        super.onListEmptyChanged(empty);

        // A pending zip target takes priority. Its adapter index becomes currentPosition and the
        // list scrolls there, and the flag clears even when the path is empty.
        if (mNeedReselectionForZipFile) {
            if (!TextUtils.isEmpty(mZipFilePath)) {
                File selectedFile = new File(mZipFilePath);
                currentPosition = adapter.indexOf(selectedFile);
                scrollToCurrentPosition();
            }
            mNeedReselectionForZipFile = false;
        } else if (mSelectionArray != null && mTopArray != null) {
            // Otherwise the position and offset saved for the current depth are applied once and
            // then removed. A depth never saved reads 0 and 0, which is the top of the list.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    getLinearLayoutManager().scrollToPositionWithOffset(mSelectionArray.get(mPathDeep), mTopArray.get(mPathDeep));
                    mSelectionArray.delete(mPathDeep);
                    mTopArray.delete(mPathDeep);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing starts again at the root once the view exists.
        observerFolder(StoragePathManager.getInstance().getUnzipPath());
    }

    @Override
    protected void onObserverFileChanged(boolean isAdd, String filePath) {
        // Any observed change keeps the current scroll position and reloads the folder.
        saveListViewPos();
        loadData();
    }

    @Override
    protected boolean onBackPressedFirst() {
        // While below the root, back steps up one folder and consumes the press; at the root the
        // base class decides.
        if (mPathDeep > 0) {
            clickPathLayout();
            return true;
        } else {
            return super.onBackPressedFirst();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The saved positions are dropped with the fragment.
        if (mSelectionArray != null) {
            mSelectionArray.clear();
            mSelectionArray = null;
        }
        if (mTopArray != null) {
            mTopArray.clear();
            mTopArray = null;
        }
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_unzipped;
    }

}
