/*
 * Browses the unzip output folder as a tree. Depth 0 lists StoragePathManager's unzip path.
 * Entering a folder saves the scroll position for the current depth, raises mPathDeep, records the
 * path and observes that folder. The path bar or a back press goes up one level. Each list load is
 * posted to the RecyclerView and filtered by the search key in search mode. After an unzip,
 * mIsUnzipSuccess makes the next load return to the root, and onListEmptyChanged then clears the
 * flag and observes the root again.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media.zip;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import app.feature.storage.StoragePathManager;
import app.file.util.FileUtils;
import lib.common.android.kit.app.module.manager.search.FileMatchKt;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class UnZipFragment extends ZipBaseFragment {

    private TextView mPathTextView;

    /**
     * Depth 0 is the unzip root, and each folder entered adds one.
     */
    private int mPathDeep = 0;

    /**
     * Absolute path of the folder being shown below the root, null at depth 0.
     */
    private String mCurrentPath = null;
    /**
     * Parent of the first folder entered from the root; the path bar shows mCurrentPath with this
     * prefix cut off. Example: entering "/u/a" from root "/u" shows "/a", and then "/u/a/b" shows
     * "/a/b".
     */
    private String mZipFileRootPath = null;
    /**
     * Scroll position saved per depth: the first visible index and that row's top offset. Written
     * when entering a folder, then applied and removed in onListEmptyChanged.
     */
    private SparseIntArray mSelectionArray;
    private SparseIntArray mTopArray;

    //set after an unzip finished, the next refresh goes back to the root folder
    public boolean mIsUnzipSuccess = false;

    @Override
    protected boolean isForceDelete() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        titleTabView.selectRightButton();
    }

    @Override
    public void initData() {
        super.initData();
        observerFolder(StoragePathManager.getInstance().getUnzipPath());
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.selectRightButton();
    }

    @Override
    public void onLeftTab() {
        clearSearch();
        super.onLeftTab();
    }

    @Override
    protected boolean shouldUpdateIndex() {
        return false;
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        topLayout.setVisibility(View.VISIBLE);
        LinearLayout pathLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.comm_layout_path, null, false);
        mPathTextView = (TextView) pathLayout.findViewById(R.id.textview_path);
        topLayout.addView(pathLayout);
        topLayout.setOnClickListener(new PathLayoutClickListener(this));
    }

    @Override
    protected boolean isTopLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean shouldHideTopLayoutWhenEmpty() {
        return false;
    }

    final void clickPathLayout() {
        //depth is 0, don't do anything
        if (mPathDeep == 0) return;
        // Search is cancelled before the folder changes, so the old key does not filter the
        // parent's list.
        if (isSearchMode()) {
            searchView.cancelSearch();
        }
        mPathDeep--;
        //back to the root folder, should observe it
        if (mPathDeep == 0) {
            // Back at the root, both paths are reset and the bar shows "/".
            mCurrentPath = null;
            mZipFileRootPath = null;
            mPathTextView.setText("/");
            observerFolder(StoragePathManager.getInstance().getUnzipPath());
        } else {
            // Example: going up from "/u/a/b" at depth 2 gives depth 1, mCurrentPath "/u/a" and
            // the bar "/a".
            mCurrentPath = new File(mCurrentPath).getParentFile().getAbsolutePath();
            mPathTextView.setText(mCurrentPath.substring(mZipFileRootPath.length()));
            observerFolder(mCurrentPath);
        }
        loadData();
    }

    private void enablePathLayout(boolean enable) {
        // onStartEdit turns the path bar off and onCancelEdit turns it back on, so the folder
        // cannot change during an edit.
        topLayout.setClickable(enable);
        if (enable) {
            topLayout.setBackgroundResource(R.drawable.comm_bg__black100_black300);
        } else {
            topLayout.setBackgroundColor(com.brivanix.kuaiya.web.manager.AppContextHolder.getContext().getResources().getColor(R.color.black_200));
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
    protected void onFolderItemClicked(int position, File data) {
        if (data.isDirectory()) {
            // Empty or unlistable folders are not entered. While refreshing is set, further folder
            // clicks are ignored.
            String[] children = data.list();
            if (children == null || children.length <= 0 || refreshing)
                return;
            // Set here before the folder changes; this class does not clear it.
            refreshing = true;
            if (mPathDeep == 0) {
                // Only the folder entered from the root fixes the prefix that the path bar cuts
                // off.
                mZipFileRootPath = data.getParentFile().getAbsolutePath();
            }
            mCurrentPath = data.getAbsolutePath();
            observerFolder(mCurrentPath);
            if (mSelectionArray == null) mSelectionArray = new SparseIntArray();
            // Saved under the depth being left, before the increment. Example: at depth 0 with
            // item 12 first and its top at -30, the arrays hold 0→12 and 0→-30.
            mSelectionArray.put(mPathDeep, getLinearLayoutManager().findFirstVisibleItemPosition());
            if (mTopArray == null) mTopArray = new SparseIntArray();
            mTopArray.put(mPathDeep, recyclerView.getChildAt(0).getTop());
            mPathDeep++;
            mPathTextView.setText(mCurrentPath.substring(mZipFileRootPath.length()));
            if (isSearchMode()) {
                searchView.cancelSearch();
            }
            loadData();
        } else {
            super.onFolderItemClicked(position, data);
        }
    }

    @Override
    protected String getUnzipDestFolderPath() {
        // Below the root, the folder being browsed is the unzip destination.
        return mPathDeep == 0 ? super.getUnzipDestFolderPath() : mCurrentPath;
    }

    @Override
    protected void openUnzippedFolder(String path) {
        // Reloads the current list instead of navigating, as onRenamed and onFileDeleted also do.
        loadData();
    }

    @Override
    protected void onRenamed(String targetPath) {
        loadData();
    }

    @Override
    protected void onFileDeleted() {
        loadData();
    }

    @Override
    public String getFooterText() {
        return FooterTextFormatter.format(16, adapter.getItemCount());
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        // The empty view is only enabled at depth 0.
        return mPathDeep == 0;
    }

    @Override
    protected void onEmptyViewCreated() {
        emptyView.setImage(R.drawable.ic_comm_folder_grey, 92, 92);
        emptyView.setTitle(String.format(ResourceUtil.getString(R.string.comm_no_item), getString(R.string.comm_file)));
        emptyView.setDesc(R.string.unzip_empty_desc);
    }

    @Override
    public int getTitleLeftId() {
        return R.string.inbox_detail_unzip;
    }

    /**
     * The folder is listed on the list's queue, once the set-up that asks for it has finished.
     */
    @Override
    protected void loadData() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // getDataList runs when the post executes, so it reads mPathDeep and the search
                // key at that moment.
                setItems(getDataList());
            }
        });
    }

    protected ArrayList<File> getDataList() {
        //刚才点击了解压，解压完成以后需要在回调里面回调refresh方法，需要重置一些数据
        if (mIsUnzipSuccess) {
            // Jumps back to the root and requests a scroll to position 0. The flag stays set until
            // onListEmptyChanged clears it.
            mPathDeep = 0;
            mCurrentPath = null;
            mZipFileRootPath = null;
            needScrollToPosition = true;
            currentPosition = 0;
        }
        String path = mPathDeep == 0 ? StoragePathManager.getInstance().getUnzipPath() : mCurrentPath;
        ArrayList<File> list = FileUtils.listFilesSorted(new File(path), 0, getFileSort());
        if (isSearchMode()) {
            // The key is lower-cased with the default locale, and an empty key leaves the list
            // unfiltered.
            String searchKey = searchView.getSearchKey().toLowerCase(Locale.getDefault());
            if (!searchKey.isEmpty()) {
                ArrayList<File> result = new ArrayList<File>();
                for (File data : list) {
                    if (FileMatchKt.matches(data, searchKey))
                    result.add(data);
                }
                list = result;
            }
        }
        return list;
    }

    private int getFileSort() {
        // sortMode 0, 1 and 2 pass through unchanged; any other value falls back to 1.
        if (sortMode == 0) {
            return 0;
        } else if (sortMode == 1) {
            return 1;
        } else if (sortMode == 2) {
            return 2;
        }
        return 1;
    }

    @Override
    protected int getUpdateThrottle() {
        return 200;
    }

    @Override
    protected void updateUiState(boolean lastEmpty, boolean currentEmpty) {
        super.updateUiState(lastEmpty, currentEmpty);
        // currentEmpty carries whether the list is empty: at the root an empty list hides the search box
        // and path bar unless a search runs, a full one keeps what super set. Below it both show.
        if (mPathDeep == 0) {
            if (!currentEmpty) return;
            if (!isSearchMode()) {
                searchView.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                return;
            }
        }
        searchView.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onListEmptyChanged(boolean isEmpty) {
        super.onListEmptyChanged(isEmpty);
        if (mSelectionArray != null && mTopArray != null) {
            // SparseIntArray.get returns 0 for an unsaved depth, so a newly entered folder scrolls
            // to its top. Going back to depth 0 in the example restores item 12 at offset -30 and
            // deletes the saved entries.
            getLinearLayoutManager().scrollToPositionWithOffset(mSelectionArray.get(mPathDeep), mTopArray.get(mPathDeep));
            mSelectionArray.delete(mPathDeep);
            mTopArray.delete(mPathDeep);
        }
        if (mIsUnzipSuccess) {
            // The flag is cleared only here, after getDataList has already reset to the root.
            mIsUnzipSuccess = false;
            mPathTextView.setText("/");
            observerFolder(StoragePathManager.getInstance().getUnzipPath());
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        observerFolder(StoragePathManager.getInstance().getUnzipPath());
    }

    @Override
    protected void onObserverFileChanged(boolean isAdd, String path) {
        loadData();
    }

    @Override
    protected boolean onBackPressedFirst() {
        if (super.onBackPressedFirst()) {
            return true;
        } else if (mPathDeep > 0) {
            clickPathLayout();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSelectionArray != null) {
            mSelectionArray.clear();
            mSelectionArray = null;
        }
        if (mTopArray != null) {
            mTopArray.clear();
            mTopArray = null;
        }
    }
}
