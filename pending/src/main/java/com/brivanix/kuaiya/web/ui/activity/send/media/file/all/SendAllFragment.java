/*
 * Lets the user browse storage folder by folder and pick files to send, zip or unzip. The root
 * view is one of four cases: a recorded media list, a recorded folder, the single storage volume,
 * or the list of all volumes when there is more than one. mPathDeep counts the folders opened
 * below that root. openFolder and gotoLastPath change the depth and mCurrentFolder, re-register
 * the folder observer and call refresh. getDataList and refreshUI pick the list contents and
 * header state from the same depth and root cases. saveListViewPos stores the scroll position per
 * depth, and refreshEnd restores it, unless a finished zip asks for its archive to be selected
 * instead.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.all;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.dialog.DeleteFailureDialog;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.storage.StorageInfo;
import com.brivanix.kuaiya.ws.base.storage.StorageManager;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.file.check.FileDeleteChecker;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupWindowItem;
import com.brivanix.kuaiya.ws.component.zip.ZipFileManager;
import com.brivanix.kuaiya.ws.component.zip.ZipRequest;

import java.io.File;
import java.util.ArrayList;

public class SendAllFragment extends SendFileFragment {

    private TextView mPathTextView;
    /**
     * Folder being listed. It is null at the root when showing a recorded media list or several
     * volumes.
     */
    private File mCurrentFolder;
    /**
     * Root directory of each storage volume, built in initData.
     */
    private ArrayList<File> mSdcardList;

    /**
     * Path of an archive to select after the next refresh. It is consumed and the flag below is
     * cleared in refreshEnd.
     */
    private String mZipFilePath;
    private boolean mNeedReselectionForZipFile;

    /**
     * Number of folders opened below the root; 0 means the root view.
     */
    private int mPathDeep;
    /**
     * First visible list position saved per depth, paired with mTopArray, which holds the first
     * child's pixel offset for the same depth.
     */
    private SparseIntArray mSelectionArray;
    private SparseIntArray mTopArray;

    @Override
    protected void onZipSharedEnd(String shareZipPath) {
        // Records the shared archive so the next refreshEnd selects it.
        setNeedReselectionForZipFile(shareZipPath);
    }

    @Override
    protected void onObserverFileChanged(boolean exists, String sentFilePath, boolean delete) {
        // Skipped for an empty list, so a position already saved for this depth is not replaced by
        // one taken from an empty list.
        if (!mAdapter.isEmpty()) {
            saveListViewPos();
        }
        refresh();
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        // True only when the changed path lies directly in the listed folder. For example,
        // "/a/b/c.txt" against folder "/a/b" gives true, while "/a/b/d/c.txt" gives false. A path
        // with no parent makes getParent return null, and the resulting exception is caught and
        // yields false.
        if (TextUtils.isEmpty(path) || mCurrentFolder == null)
            return false;
        try {
            File f = new File(path);
            if (f.getParent().equals(mCurrentFolder.getAbsolutePath()))
                return true;
            else
                return false;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void initSortType() {
        mSortType = 0;
    }

    @Override
    public void initData() {
        super.initData();
        // Order matters: the volume list must exist before initCurrentFolder reads its size.
        initSdcardList();
        initCurrentFolder();

        mSelectionArray = new SparseIntArray();
        mTopArray = new SparseIntArray();

        // Set again after super.initData, so whatever value the base setup left is replaced.
        mSortType = 0;
    }

    private void initSdcardList() {
        mSdcardList = new ArrayList<>();
        for (StorageInfo storageInfo : StorageManager.getInstance().getStorageList()) {
            mSdcardList.add(new File(storageInfo.path));
        }
    }

    /**
     * Picks the root folder. A recorded media list gives null, a recorded folder gives that path,
     * and a single volume gives its root. Otherwise it is null, so getDataList shows the volumes
     * themselves.
     */
    private void initCurrentFolder() {
        if (mHasRecordMediaList) {
            mCurrentFolder = null;
        } else if (mIsRecordFolder) {
            mCurrentFolder = new File(mRecordFolderPath);
        } else if (mSdcardList != null && mSdcardList.size() == 1) {
            mCurrentFolder = mSdcardList.get(0);
        } else {
            mCurrentFolder = null;
        }
    }

    @Override
    protected String getTitle() {
        String title = getString(R.string.comm_all);
        return title;
    }

    @Override
    protected ArrayList<PopupWindowItem> getSortItemList() {
        ArrayList<PopupWindowItem> itemList = super.getSortItemList();
        // Drops the third inherited sort entry; this expects the base list to have at least three
        // items.
        itemList.remove(2);
        return itemList;
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        FrameLayout pathLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_path, null, false);
        mPathTextView = (TextView) pathLayout.findViewById(R.id.textview_path);
        mTopLayout.addView(pathLayout);

        // Tapping the path header goes up one level, the same as back.
        mTopLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoLastPath();
            }
        });
    }

    @Override
    protected boolean useTopLayout() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        File file = mAdapter.getItem(position);

        // While anything is selected, taps go to the base handling instead of navigating.
        if (mAdapter.getSelectNum() > 0) {
            super.onItemClick(arg0, view, position, id);
        } else {
            if (file.isDirectory()) {
                // File.list returns null for an unreadable folder. Such folders and empty ones are
                // not opened and fall through to the base handling.
                String[] list = file.list();
                if (list != null && list.length > 0) {
                    openFolder(file);
                } else {
                    super.onItemClick(arg0, view, position, id);
                }
            } else {
                super.onItemClick(arg0, view, position, id);
            }
        }
    }

    private void openFolder(File file) {
        // Ignores taps while a load is in progress; the flag is raised here before the refresh
        // starts.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        if (isOnSearchMode()) {
            mSearchView.cancelSearch();
        }

        // Saved under the current depth before it is incremented, so going back can restore this
        // position.
        saveListViewPos();

        mPathDeep++;
        mCurrentFolder = file;
        observerFolder();
        refresh();
    }

    private void saveListViewPos() {
        try {
            mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());
            View topChildView = mListView.getChildAt(0);
            if (topChildView != null) {
                mTopArray.put(mPathDeep, topChildView.getTop());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        ArrayList<String> list = super.getMenuDialogActionList(position);
        if (mHasRecordMediaList) {
            // Record media lists offer no "zip" menu action.
            list.remove("zip");
        }
        return list;
    }

    @Override
    protected String getMenuUnzipDestPath() {
        // Extracts into the folder being browsed; for a recorded media list the base class chooses
        // the destination.
        return mHasRecordMediaList ? super.getMenuUnzipDestPath() : mCurrentFolder.getAbsolutePath();
    }

    @Override
    protected void onMenuUnzipEnd(boolean isSuccess, File unZipFolder) {
        // For a recorded media list, opens a new SendMediaActivity with the extracted folder as
        // its only record entry, send position 7 and request code 12.
        if (mHasRecordMediaList) {
            Intent intent = new Intent(getActivity(), SendMediaActivity.class);
            intent.putExtra("intent_data_send_pos", 7);
            ArrayList<String> list = new ArrayList<>(1);
            list.add(unZipFolder.getAbsolutePath());
            intent.putStringArrayListExtra("intent_data_record_media_list", list);
            intent.putExtra("intent_data_goto_unzip", true);
            startActivity(intent, 12);
        } else {
            // On success, stays in the folder and refreshes while keeping the scroll position; on
            // failure, switches to the unzip fragment.
            if (isSuccess) {
                saveListViewPos();
                refresh();
            } else {
                gotoUnzipFragment();
            }
        }
    }

    @Override
    protected void menuZip(int position) {
        ArrayList<File> list = new ArrayList<>(1);
        File file = getMenuFile(position);
        list.add(file);
        // isOneFile true marks a context-menu zip, so the current multi-selection is left alone.
        zipFile(list, true);
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        // Adds two action items. Item 4 is hidden for recorded media lists, the same case in which
        // the menu drops "zip".
        mActionView.addItemView(4, 4);
        mActionView.addItemView(5, 6);

        if (mHasRecordMediaList) {
            mActionView.hideItemView(4);
        }
    }

    @Override
    protected void actionZip() {
        ArrayList<File> list = new ArrayList<>(mAdapter.getSelectItems());
        zipFile(list, false);
    }

    private void zipFile(ArrayList<File> list, final boolean isOneFile) {
        try {
            String zipName = null;
            // Archive name rule: the base name of a single file, otherwise the current folder's
            // name, otherwise the first file's base name. For example, "a.txt" and "b.txt"
            // selected in "/sd/docs" give the name "docs".
            if (list != null && list.size() == 1) {
                zipName = FileTypeUtils.getBaseName(list.get(0));
            } else if (mCurrentFolder != null){
                zipName = mCurrentFolder.getName();
            } else {
                zipName = FileTypeUtils.getBaseName(list.get(0));
            }
            // Writability is checked on the current folder; on failure a dialog is shown and
            // nothing is zipped.
            if (FileDeleteChecker.cannotWrite(mCurrentFolder)) {
                DeleteFailureDialog
                        .show((BaseActivity) getActivity());
                return;
            }
            // The archive goes into the listed folder, or next to the first file when no folder is
            // set.
            String destPath = mCurrentFolder != null ? mCurrentFolder.getAbsolutePath() : list.get(0).getParent();
            ZipRequest zipRequest = new ZipRequest();
            zipRequest.files = list;
            zipRequest.destDir = destPath;
            zipRequest.zipName = zipName;
            getZipFileManager().zipFiles(getActivity(), zipRequest, new ZipFileManager.ZipExtractCallback() {
                @Override
                public void onResult(int resultCode, String resultMsg) {
                    // Result code 0 means success, and resultMsg is then treated as the archive
                    // path to select after refresh. Only a multi-selection zip clears the
                    // selection and refreshes the title and action views.
                    if (resultCode == 0) {
                        if (!isOneFile) {
                            getAdapter().disSelectAll();
                            refreshTitleView();
                            refreshActionView();
                        }
                        setNeedReselectionForZipFile(resultMsg);
                        refresh();
                        Analytics.onEvent(isOneFile ? "upload_zip" : "upload_multi_zip");
                    }
                }
            });
        } catch (Exception | Error e) {
            // Any exception or error, such as an empty list with no current folder, is printed and
            // the zip is skipped.
            e.printStackTrace();
        }
    }

    private void setNeedReselectionForZipFile(String filePath) {
        mZipFilePath = filePath;
        mNeedReselectionForZipFile = true;
    }

    @Override
    protected void actionDelete() {
        if (!mAdapter.isEmpty()) {
            saveListViewPos();
        }
        super.actionDelete();
    }

    @Override
    protected boolean useEmptyView() {
        // The empty view is used only when the screen is opened from a send record.
        return isFromSendRecord() ? true : false;
    }

    @Override
    protected void initEmptyView() {
        if (useEmptyView()) {
            initEmptyView(R.drawable.vc_file_folder, String.format(getString(R.string.comm_no_item), getString(R.string.comm_file)), "");
        }
    }

    private SendFileAdapter getSendListAdapter() {
        return (SendFileAdapter) mAdapter;
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> list = new ArrayList<>();
        try {
            // Reset on every load and set only when the entries are the volumes themselves.
            getSendListAdapter().setIsMultiSdcardRoot(false);
            // At depth 0 the content depends on the root case; below it, the list always shows
            // mCurrentFolder.
            if (mPathDeep == 0) {
                if (mHasRecordMediaList) {
                    list = getRecordMediaList();
                } else {
                    if (mIsRecordFolder) {
                        list = FileTypeUtils.listFiles(mRecordFolderPath, 0);
                    } else {
                        if (mSdcardList != null && mSdcardList.size() == 1) {
                            list = FileTypeUtils.listFiles(mCurrentFolder, 0);
                        } else {
                            getSendListAdapter().setIsMultiSdcardRoot(true);
                            list.addAll(mSdcardList);
                        }
                    }
                }
            } else {
                list = FileTypeUtils.listFiles(mCurrentFolder, 0);
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Search filtering and sorting run on whatever was built, including an empty list after a
        // caught failure.
        list = searchAndSortDataList(list);
        return list;
    }

    @Override
    protected void refreshUI(boolean dataChanged, boolean caceNotification) {
        super.refreshUI(dataChanged, caceNotification);
        // Shown by default and hidden only at the multi-volume root, where the entries are
        // volumes.
        mTitleView.showRightSelectImageView(true);

        if (mPathDeep == 0) {
            if (mHasRecordMediaList) {
                mTopLayout.setVisibility(View.GONE);
                showSearchView(mAdapter.isEmpty() ? false : true);
            } else {
                if (mIsRecordFolder) {
                    mPathTextView.setText(mCurrentFolder.getAbsolutePath());
                    mTopLayout.setVisibility(View.VISIBLE);
                    showSearchView(mAdapter.isEmpty() ? false : true);
                } else {
                    if (mSdcardList != null && mSdcardList.size() == 1) {
                        mTopLayout.setVisibility(View.VISIBLE);
                        mPathTextView.setText(mCurrentFolder.getAbsolutePath());
                        showSearchView(true);
                    } else {
                        mTopLayout.setVisibility(View.GONE);
                        showSearchView(false);
                        mTitleView.showRightSelectImageView(false);
                    }
                }
            }
        } else {
            mTopLayout.setVisibility(View.VISIBLE);
            mPathTextView.setText(mCurrentFolder.getAbsolutePath());
            showSearchView(true);
        }
    }

    @Override
    protected void refreshEnd(boolean dataChanged) {
        super.refreshEnd(dataChanged);

        // After a zip, the archive's position is selected instead of restoring the scroll. The
        // flag is cleared even when the path is empty.
        if (mNeedReselectionForZipFile) {
            if (!TextUtils.isEmpty(mZipFilePath)) {
                mCurrentPosition = mAdapter.getDataPos(new File(mZipFilePath));
                reSelection();
            }
            mNeedReselectionForZipFile = false;
        } else {
            // Posted so it runs after the list has laid out the new data. A depth with no saved
            // entry reads 0 and scrolls to the top. Entries are deleted after use, so each saved
            // position is restored only once.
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
        // At the root, the base class decides; deeper, back goes up one folder and reports the
        // event as handled.
        if (mPathDeep == 0) {
            return super.doEndBack();
        } else {
            gotoLastPath();
            return true;
        }
    }

    private void gotoLastPath() {
        // No position is saved here, so the one stored when this folder was opened is restored at
        // the parent depth.
        if (mPathDeep > 0) {
            --mPathDeep;
            if (mPathDeep == 0) {
                // Returning to depth 0 recomputes the root, which may be null; otherwise the
                // parent directory is used.
                initCurrentFolder();
            } else {
                mCurrentFolder = mCurrentFolder.getParentFile();
            }
            observerFolder();

            if (isOnSearchMode()) {
                mSearchView.cancelSearch();
            }
            refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts observing once the view exists; this does nothing while the current folder is
        // null.
        observerFolder();
    }

    private void observerFolder() {
        if (mCurrentFolder != null) {
            observerFolder(mCurrentFolder.getAbsolutePath());
        }
    }

    @Override
    public void onResume() {
        // Saves the scroll position for the current depth before the base onResume runs, except
        // for recorded media lists.
        if (!mHasRecordMediaList) {
            if (!mAdapter.isEmpty()) {
                saveListViewPos();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the volume list and saved positions when the fragment is destroyed.
        if (mSdcardList != null) {
            mSdcardList.clear();
        }
        if (mSelectionArray != null)
            mSelectionArray.clear();
        if (mTopArray != null)
            mTopArray.clear();
    }
}
