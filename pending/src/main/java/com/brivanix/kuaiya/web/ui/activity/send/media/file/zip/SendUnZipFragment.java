/*
 * Browses the folder given by SettingsManager's unzip path and its subfolders on the unzip tab.
 * mPathDeep, mCurrentPath and mZipFileRootPath track where the user is. Tapping a non-empty folder
 * goes one level down, and the path bar or the back key goes one level up. Before each change, the
 * list's scroll position is saved per depth in two SparseIntArrays, and refreshEnd restores it for
 * the depth reached. getDataList lists the current folder, and the mIsUnzipFileSuccess flag, set
 * by the tab host after an unzip, sends the view back to the top level. Zipping writes an archive
 * into the current folder and marks it to be selected after the next refresh.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.zip;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupWindowItem;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.ws.component.zip.ZipFileManager;
import com.brivanix.kuaiya.ws.component.zip.ZipFileParam;

import java.io.File;
import java.util.ArrayList;

/**
 * 发送文件列表界面
 */
public class SendUnZipFragment extends SendZipBaseFragment {

    /**
     * Path bar, created in initTopLayout; it shows "/" at the top level, otherwise mCurrentPath
     * with the mZipFileRootPath prefix cut off.
     */
    private TextView mPathTextView;

    /**
     * 0 is the unzip root; openFolder adds one and clickTopLayout removes one. It is also the key
     * into mSelectionArray and mTopArray.
     */
    private int mPathDeep = 0;
    private String mCurrentPath = null;
    public boolean mIsUnzipFileSuccess;
    /**
     * Parent of the first folder opened from the top level, used as the prefix stripped for
     * display: root /x/unzip, open a then b, mCurrentPath /x/unzip/a/b, bar shows "/a/b".
     */
    private String mZipFileRootPath = null;

    // 压缩后重新选中压缩文件
    private boolean mNeedReselectionForZipFile;
    /**
     * Archive path from the zip callback or onZipSharedEnd; refreshEnd looks it up in the adapter
     * and selects that row.
     */
    private String mZipFilePath;

    /**
     * Per depth: first visible position, and the top pixel offset of the first child.
     * saveListViewPos writes them; refreshEnd reads and then deletes them.
     */
    private SparseIntArray mSelectionArray;
    private SparseIntArray mTopArray;

    @Override
    protected int getShareFileType() {
        return 0;
    }

    @Override
    protected void onZipSharedEnd(String zipSharedPath) {
        setNeedReselectionForZipFile(zipSharedPath);
    }

    @Override
    protected int getSendPosForSend() {
        return 0;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        if (mTitleTabView != null) {
            // 恢复为这个tab
            mTitleTabView.selectRightButton();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mTitleTabView != null) {
            // 恢复为这个tab
            mTitleTabView.selectRightButton();
        }
    }

    @Override
    protected ArrayList<PopupWindowItem> getSortItemList() {
        ArrayList<PopupWindowItem> items = super.getSortItemList();
        // Drops the third entry of the base sort menu; the base list must hold at least three
        // items or this throws.
        items.remove(2);
        return items;
    }

    @Override
    protected boolean useTopLayout() {
        return true;
    }

    @Override
    protected boolean hideTopLayoutWhenEmpty() {
        return false;
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        // Inflated with no parent, then added to mTopLayout by hand.
        FrameLayout layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_path, null, false);
        mPathTextView = (TextView) layout.findViewById(R.id.textview_path);
        mTopLayout.addView(layout);

        // 回到上一级文件夹
        mTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTopLayout();
            }
        });
    }

    private void clickTopLayout() {
        if (mPathDeep == 0) {
            return;
        }
        // Search is cancelled before the folder changes.
        if (isOnSearchMode()) {
            mSearchView.cancelSearch();
        }

        mPathDeep--;
        // Leaving the last subfolder clears both paths and watches the unzip root again.
        if (mPathDeep == 0) {
            mCurrentPath = null;
            mZipFileRootPath = null;
            mPathTextView.setText("/");
            observerFolder(SettingsManager.getInstance().getUnzipPath());
        } else {
            // Going up from /x/unzip/a/b at depth 2 gives depth 1, path /x/unzip/a and bar "/a".
            mCurrentPath = new File(mCurrentPath).getParentFile().getAbsolutePath();
            mPathTextView.setText(mCurrentPath.substring(mZipFileRootPath.length()));
            observerFolder(mCurrentPath);
        }
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // While anything is selected, a tap goes to the base selection handling instead of
            // navigating.
            if (mAdapter.getSelectNum() > 0) {
                super.onItemClick(parent, view, position, id);
                return;
            }
            File file = mAdapter.getItem(position);
            // Only a directory that lists at least one entry is opened. Files, empty folders and
            // unreadable folders (list() returns null) fall through to the base handler.
            if (file.isDirectory()) {
                String[] list = file.list();
                if (list != null && list.length > 0) {
                    // 打开文件夹
                    openFolder(file);
                    return;
                }
            }
            super.onItemClick(parent, view, position, id);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入子文件夹
     */
    private void openFolder(File file) {
        // While mIsLoading is true a tap is ignored; it is set here before the reload starts.
        if (!mIsLoading) {
            mIsLoading = true;
            if (mPathDeep == 0) {
                mZipFileRootPath = file.getParentFile().getAbsolutePath();
            }
            mCurrentPath = file.getAbsolutePath();
            observerFolder(mCurrentPath);
            // Saved before mPathDeep++ so the scroll position is stored under the parent's depth,
            // which refreshEnd reads back when the user returns.
            saveListViewPos();
            mPathDeep++;
            mPathTextView.setText(mCurrentPath.substring(mZipFileRootPath.length()));
            if (isOnSearchMode()) {
                mSearchView.cancelSearch();
            }
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveListViewPos();
    }

    private void saveListViewPos() {
        try {
            if (mSelectionArray == null) {
                mSelectionArray = new SparseIntArray();
            }
            // Keyed by the current depth, so each level keeps its own position.
            mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());

            if (mTopArray == null) {
                mTopArray = new SparseIntArray();
            }

            // With no visible child, only the position is stored and the offset for this depth
            // keeps its old value.
            final View v = mListView.getChildAt(0);
            if (v != null) {
                mTopArray.put(mPathDeep, v.getTop());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压目标路径：顶层用默认路径，否则用当前文件夹
     */
    @Override
    protected String getMenuUnzipDestPath() {
        // At the top level the base destination is used; inside a subfolder the archive is
        // extracted next to the files being viewed.
        if (mPathDeep == 0) {
            return super.getMenuUnzipDestPath();
        }
        return mCurrentPath;
    }

    @Override
    protected void onMenuUnzipEnd(boolean success, File unzipFile) {
        // Reloads whether or not the unzip succeeded.
        refresh();
    }

    /**
     * 查看文件夹内的，使用当前文件夹的路径
     *
     * @see #getMenuUnzipDestPath()
     */
    @Override
    protected void menuZip(int pos) {
        ArrayList<File> files = new ArrayList<>(1);
        File file = getMenuFile(pos);
        files.add(file);

        // singleOp is true, so the callback leaves the multi-selection untouched.
        zipFile(files, true);

        Analytics.onEvent("upload_unzip_single_zip");
    }

    @Override
    protected void initActionView() {
        super.initActionView();

        mActionView.addItemView(4, 4);
        mActionView.addItemView(5, 6);
    }

    @Override
    protected void actionZip() {
        // Passes a new list holding the selected files, because the callback later clears the
        // selection.
        zipFile(new ArrayList<>(mAdapter.getSelectItems()), false);
        Analytics.onEvent("upload_unzip_multi_zip");
    }

    private void zipFile(ArrayList<File> files, final boolean singleOp) {
        try {
            String name;
            // Naming: a single file gives its name without extension. Several files inside a
            // subfolder give the folder name, so a.txt and b.txt in /x/unzip/docs give "docs".
            // Several at the top level take the first file's name.
            if (files != null && files.size() == 1) {
                name = FileTypeUtils.getNameWithoutExtension(files.get(0));
            } else {
                if (mCurrentPath != null) {
                    File file = new File(mCurrentPath);
                    name = file.getName();
                } else {
                    name = FileTypeUtils.getNameWithoutExtension(files.get(0));
                }
            }

            // The archive goes into the current folder, or at the top level into the first file's
            // parent.
            String rootPath = mCurrentPath != null ? mCurrentPath : files.get(0).getParent();
            ZipFileParam param = new ZipFileParam();
            param.fileList = files;
            param.dirPath = rootPath;// 当前路径
            param.zipName = name;

            getZipFileManager().zip(getActivity(), param, new ZipFileManager.ZipExtractCallback() {

                @Override
                public void onZipEnd(int flag, String destName) {
                    // Only flag 0 is acted on; for any other flag the list and the selection stay
                    // as they are.
                    if (flag == 0) {
                        if (!singleOp) {
                            // 取消选择
                            getAdapter().disSelectAll();
                            refreshTitleView();
                            refreshActionView();
                        }
                        // Set before refresh so the following refreshEnd selects the new archive.
                        setNeedReselectionForZipFile(destName);
                        refresh();
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void setNeedReselectionForZipFile(String zipFilePath) {
        mZipFilePath = zipFilePath;
        mNeedReselectionForZipFile = true;
    }

    @Override
    protected boolean useEmptyView() {
        // The empty view is used only at the top level; inside subfolders refreshUI hides it.
        if (mPathDeep == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void initEmptyView() {
        initEmptyView(R.drawable.vc_file_folder, String.format(getString(R.string.comm_no_item), getString(R.string.comm_file)),
                getString(R.string.comm_unzip_empty_desc));
    }

    @Override
    protected ArrayList<File> getDataList() {
        // After an unzip, navigation resets to the root with the first row selected. The flag
        // itself is cleared later in refreshUI, so this must run before refreshUI.
        if (mIsUnzipFileSuccess) {
            mPathDeep = 0;
            mCurrentPath = null;
            mZipFileRootPath = null;
            mNeedReselection = true;
            mCurrentPosition = 0;
        }
        String path;
        if (mPathDeep == 0) {
            path = SettingsManager.getInstance().getUnzipPath();
        } else {
            path = mCurrentPath;
        }
        ArrayList<File> list = FileTypeUtils.listFiles(path, 0);
        list = searchAndSortDataList(list);
        return list;
    }

    @Override
    protected void refreshUI(boolean hasData, boolean hasMore) {
        super.refreshUI(hasData, hasMore);

        // Inside a subfolder the search and path bars are always shown. At an empty top level both
        // are hidden, unless a search is active, in which case both stay as they are.
        if (mPathDeep != 0) {
            mSearchView.setVisibility(View.VISIBLE);
            mTopLayout.setVisibility(View.VISIBLE);
            onHideEmptyView();
        } else if (mAdapter.isEmpty()) {
            if (!isOnSearchMode()) {
                mSearchView.setVisibility(View.GONE);
                mTopLayout.setVisibility(View.GONE);
            }
        } else {
            mTopLayout.setVisibility(View.VISIBLE);
        }

        // 文件解压success后，回到最顶层
        if (mIsUnzipFileSuccess) {
            // Cleared here, after getDataList has used it; the path bar and the folder observer
            // return to the root.
            mIsUnzipFileSuccess = false;
            mPathTextView.setText("/");
            observerFolder(SettingsManager.getInstance().getUnzipPath());
        }
    }

    @Override
    protected void refreshEnd(boolean isRefreshDone) {
        super.refreshEnd(isRefreshDone);
        // Selecting a new archive takes priority; the saved scroll position for this depth is then
        // left in place.
        if (mNeedReselectionForZipFile) {
            if (!TextUtils.isEmpty(mZipFilePath)) {
                int pos = mAdapter.getDataPos(new File(mZipFilePath));
                mCurrentPosition = pos;
                reSelection();
            }
            mNeedReselectionForZipFile = false;
        } else if (mSelectionArray != null && mTopArray != null) {
            // Posted so it runs after the list has taken the new data. SparseIntArray.get returns
            // 0 for a missing key, so an unsaved depth scrolls to the top. The entries are
            // deleted, so each one is used once.
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    mListView.setSelectionFromTop(mSelectionArray.get(mPathDeep), mTopArray.get(mPathDeep));
                    mSelectionArray.delete(mPathDeep);
                    mTopArray.delete(mPathDeep);
                }
            });

        }
    }

    @Override
    protected boolean doEndBack() {
        // While inside a subfolder, back goes up one level and is consumed.
        if (mPathDeep > 0) {
            clickTopLayout();
            return true;
        }
        return super.doEndBack();
    }

    @Override
    public void onResume() {
        // Position saved before the base resume logic runs.
        saveListViewPos();
        super.onResume();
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Watches the unzip root from the moment the view exists.
        observerFolder(SettingsManager.getInstance().getUnzipPath());
    }

    @Override
    protected void onObserverFileChanged(boolean isAdd, String path, boolean isSdcard) {
        // Position is saved first so the refreshEnd after this refresh restores the same scroll.
        saveListViewPos();
        refresh();
    }

    /**
     * 收件箱文件变化时，仅当文件位于当前文件夹才刷新
     */
    @Override
    protected boolean needRefreshWhenInboxChange(String filePath) {
        // At the top level mCurrentPath is null, so inbox changes never trigger a refresh.
        // Otherwise a refresh happens only when the file's direct parent is the open folder.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mCurrentPath)) {
            return false;
        }
        File file = new File(filePath);
        return file.getParent().equals(mCurrentPath);
    }
}
