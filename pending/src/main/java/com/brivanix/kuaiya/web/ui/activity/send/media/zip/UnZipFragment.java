/*
 * Browses folders under the storage root so the user can pick files to send, unzipping into the
 * folder currently shown. mPathDeep counts how many folders deep the user is, and mCurrentPath and
 * mZipFileRootPath track the position; these drive the list source, the path bar text, the unzip
 * destination and whether the empty view may show. Opening a folder saves the list's scroll
 * position under its depth. Going up through the path bar or Back lowers the depth, and refreshEnd
 * restores the saved position. The owner sets mIsUnzipSuccess to force one reset to the root.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.zip;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.StorageManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.manager.InboxRecordManager;
import com.brivanix.kuaiya.web.ui.activity.send.all.SendListAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.util.file.FileUtil;
import com.brivanix.kuaiya.web.util.ui.FooterTextUtil;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class UnZipFragment extends ZipBaseFragment {
    /**
     * A depth of 0 means the storage root, with mCurrentPath and mZipFileRootPath both null. Each
     * opened folder adds 1.
     */
    private int mPathDeep = 0;
    private String mCurrentPath = null;
    /**
     * This is the parent of the first folder opened from the root, and it is stripped from
     * mCurrentPath for the path bar. For example, with root /s, opening /s/a and then /s/a/b shows
     * "/a" and then "/a/b".
     */
    private String mZipFileRootPath = null;
    private TextView mPathTextView;
    /**
     * Both arrays are keyed by depth. This one holds the first visible list position, and
     * mTopArray holds that row's top offset in pixels.
     */
    private SparseIntArray mSelectionArray;
    private SparseIntArray mTopArray;
    /**
     * Consumed in two steps: getDataList resets the navigation state, then refreshEnd clears the
     * flag and returns the path bar to "/".
     */
    public boolean mIsUnzipSuccess;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        this.mTitleTabView.setLeftButtonSelected(false);
        this.mTitleTabView.setRightButtonSelected(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.saveListViewPos();
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        this.mTitleTabView.setRightButtonSelected(true);
    }

    @Override
    public void onLeftTab() {
        this.cancelSearch();
        super.onLeftTab();
    }

    @Override
    protected boolean showTopLayout() {
        return true;
    }

    @Override
    protected boolean hideTopLayoutWhenEmpty() {
        return false;
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        LinearLayout root = (LinearLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.comm_layout_path, null, false);
        mPathTextView = (TextView) root.findViewById(R.id.textview_path);
        mTopLayout.addView(root);
        mTopLayout.setOnClickListener(new PathLayoutClickListener(this));
    }

    /**
     * Goes up one level. Leaving depth 1 returns to the storage root and clears both paths. Deeper
     * levels move to the parent folder: at depth 2 on /s/a/b, the depth becomes 1, the path /s/a,
     * and the text "/a". At depth 0 nothing happens.
     */
    final void clickPathLayout() {
        if (mPathDeep != 0) {
            --mPathDeep;
            if (mPathDeep == 0) {
                mCurrentPath = null;
                mZipFileRootPath = null;
                mPathTextView.setText("/");
                String rootPath = StorageManager.getInstance().getStoragePath();
                observerFolder(rootPath);
            } else {
                mCurrentPath = new File(mCurrentPath).getParentFile().getAbsolutePath();
                String text = mCurrentPath.substring(mZipFileRootPath.length());
                mPathTextView.setText(text);
                observerFolder(mCurrentPath);
            }
            refresh();
        }
    }

    /**
     * The path bar is disabled while search input is active, so the folder can't change under a
     * live query.
     */
    private void enablePathLayout(boolean enabled) {
        mTopLayout.setClickable(enabled);
        if (enabled) {
            mTopLayout.setBackgroundResource(R.drawable.comm_bg__black100_black300);
        } else {
            mTopLayout.setBackgroundColor(AppContext.getContext().getResources().
                    getColor(R.color.black_200));
        }
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        this.enablePathLayout(false);
    }

    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
        this.enablePathLayout(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Only with no selection does a tap on a non-empty folder open it. Empty or unlistable
        // folders (where list() returns null), plain files, and every tap made while items are
        // selected go to the default handling.
        if (mAdapter.getSelectNum() <= 0) {
            File file = (File) mAdapter.getItem(pos);
            if (file.isDirectory()) {
                String[] list = file.list();
                if (list != null && list.length > 0) {
                    onMenuOpenFolder(file);
                    return;
                } else {
                    super.onItemClick(parent, view, pos, id);
                    return;
                }
            }
        }
        super.onItemClick(parent, view, pos, id);
    }

    /**
     * Stores the scroll state under the current depth. A missing first child stores a top offset
     * of 0.
     */
    private void saveListViewPos() {
        if (mSelectionArray == null) {
            mSelectionArray = new SparseIntArray();
        }
        mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());
        if (mTopArray == null) {
            mTopArray = new SparseIntArray();
        }
        View v = mListView.getChildAt(0);
        mTopArray.put(mPathDeep, v == null ? 0 : v.getTop());
    }

    @Override
    protected void onMenuOpenFolder(File folder) {
        // The prefix is fixed only on the first step down from the root, so deeper folders keep
        // the same base.
        if (mPathDeep == 0) {
            mZipFileRootPath = folder.getParentFile().getAbsolutePath();
        }
        mCurrentPath = folder.getAbsolutePath();
        observerFolder(mCurrentPath);
        // This must run before the increment so the position is saved under the parent's depth,
        // ready for the return trip.
        saveListViewPos();
        ++mPathDeep;
        String text = mCurrentPath.substring(mZipFileRootPath.length());
        mPathTextView.setText(text);
        // An open search is cancelled so the new folder is not shown through the old query.
        if (isOnSearchMode()) {
            mSearchView.cancelSearch();
        }
        refresh();
    }

    @Override
    protected String getUnzipDestFolderPath() {
        // Unzipping at the root goes to the inherited default folder. Inside a folder, it extracts
        // into the folder being viewed.
        if (mPathDeep == 0) {
            return super.getUnzipDestFolderPath();
        } else {
            return mCurrentPath;
        }
    }

    @Override
    protected void onMenuUnzipSuccess() {
        this.refresh();
    }

    @Override
    public String getFooterText() {
        return FooterTextUtil.getText(15, this.getAdapter().getCount());
    }

    @Override
    protected String getDeleteTip() {
        return this.getString(R.string.comm_file);
    }

    @Override
    protected void onBottomDeleteEnd() {
        super.onBottomDeleteEnd();
        // Inside a folder, the search bar and path bar stay visible (0 is VISIBLE) and the empty
        // view stays hidden. At the root, an empty list hides both bars (8 is GONE).
        if (mPathDeep != 0) {
            mSearchView.setVisibility(0);
            mTopLayout.setVisibility(0);
            this.onHideEmptyView();
        } else if (mAdapter.isEmpty()) {
            mSearchView.setVisibility(8);
            mTopLayout.setVisibility(8);
        }
    }

    @Override
    protected void initEmptyView() {
        super.superInitEmptyView();
        this.mEmptyView.setImage(R.drawable.ic_comm_folder_grey, 92, 92);
        this.mEmptyView.setTitle(SendManager.INSTANCE.getNoItemDesc(R.string.comm_file));
        this.mEmptyView.setDesc(R.string.unzip_empty_desc);
    }

    /**
     * The empty view is allowed only at the root. Empty subfolders just show an empty list.
     */
    @Override
    protected boolean showEmptyView() {
        return mPathDeep == 0;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        ((SendListAdapter) mAdapter).setOnActionListener(new UnZipAdapterListener(this));
    }

    @Override
    protected ArrayList<File> getDataList() {
        // After an unzip, navigation drops back to the root, and selection is reset to position 0.
        // The flag itself stays set until refreshEnd.
        if (mIsUnzipSuccess) {
            mPathDeep = 0;
            mCurrentPath = null;
            mZipFileRootPath = null;
            mNeedReselection = true;
            mCurrentPosition = 0;
        }
        String path;
        if (mPathDeep == 0) {
            path = StorageManager.getInstance().getStoragePath();
        } else {
            path = mCurrentPath;
        }
        File folder = new File(path);
        ArrayList<File> list = FileUtil.listFiles(folder, 1);
        if (this.isOnSearchMode()) {
            // The key is lowercased before matching. An empty key skips filtering and keeps the
            // whole folder listing.
            String searchKey = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
            if (!searchKey.isEmpty()) {
                ArrayList<File> temp = new ArrayList<>();
                for (final File file : list) {
                    if (InboxRecordManager.matches(file, searchKey)) {
                        temp.add(file);
                    }
                }
                list = temp;
            }
        }
        return list;
    }

    @Override
    protected void refreshEnd(boolean isEmpty) {
        super.refreshEnd(isEmpty);
        // SparseIntArray.get returns 0 for a missing depth, so a newly opened folder starts at the
        // top. Deleting after restoring means each saved position is used once.
        if (mSelectionArray != null && mTopArray != null) {
            mListView.setSelectionFromTop(mSelectionArray.get(mPathDeep),
                    mTopArray.get(mPathDeep));
            mSelectionArray.delete(mPathDeep);
            mTopArray.delete(mPathDeep);
        }

        // At the root, an empty result hides both bars unless a search is active, so the user can
        // still edit a query that matched nothing.
        if (mPathDeep != 0) {
            mSearchView.setVisibility(View.VISIBLE);
            mTopLayout.setVisibility(View.VISIBLE);
            this.onHideEmptyView();
        } else {
            if (isEmpty) {
                if (!this.isOnSearchMode()) {
                    mSearchView.setVisibility(View.GONE);
                    mTopLayout.setVisibility(View.GONE);
                }
            } else {
                mTopLayout.setVisibility(View.VISIBLE);
            }
        }

        // The post-unzip reset finishes here: the path bar shows "/" and the storage root is
        // observed again.
        if (mIsUnzipSuccess) {
            mIsUnzipSuccess = false;
            mPathTextView.setText("/");
            String rootPath = StorageManager.getInstance().getStoragePath();
            this.observerFolder(rootPath);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The inherited handling gets first claim on Back. After that, Back climbs one folder
        // level, and it is left unhandled only at the root.
        boolean is = super.onBackPressed();
        if (is) {
            return true;
        } else {
            if (mPathDeep > 0) {
                clickPathLayout();
                return true;
            }

            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The per-depth scroll arrays are cleared and dropped with the fragment. saveListViewPos
        // recreates them lazily if it is needed again.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The storage root is observed from view creation, since depth 0 is where browsing starts.
        String rootPath = StorageManager.getInstance().getStoragePath();
        this.observerFolder(rootPath);
    }

    @Override
    public int getTitleLeftId() {
        return R.string.inbox_detail_unzip;
    }

    @Override
    public ArrayList<File> getPreviewList() {
        // Works on a copy of the adapter's data. It keeps, in order, only the files that
        // FileUtil.getFileType reports as 1.
        ArrayList<File> list = new ArrayList<>(mAdapter.getData());
        ArrayList<File> imageList = new ArrayList<>();
        for (File file : list) {
            int fileType = FileUtil.getFileType(file);
            if (fileType == 1) {
                imageList.add(file);
            }
        }
        return imageList;
    }
}
