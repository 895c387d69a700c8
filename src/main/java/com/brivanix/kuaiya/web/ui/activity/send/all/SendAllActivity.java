/*
 * Shows a browsable, selectable file list and runs share, zip, send and delete on the chosen
 * files. The list starts either at the paths passed in INTENT_DATA_PATHLIST or at the device
 * storage roots. Tapping a folder descends into it, and mPathDeep counts the levels below that
 * start. showFileList empties the adapter and starts LoadFileListTask to fill it, while refreshUI
 * brings the title, path bar, bottom bar and footer in line with mCurrentFolder and the adapter's
 * selection. onBackPressed closes an open image preview first, then walks up one level or leaves
 * the screen at depth 0.
 */
package com.brivanix.kuaiya.web.ui.activity.send.all;

import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.share.ActivityHelper;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import lib.android.kit.core.feature.share.ShareInfo;
import com.brivanix.kuaiya.ws.component.zip.ZipFileManager;
import com.brivanix.kuaiya.ws.component.zip.ZipListener;
import lib.android.kit.core.feature.zip.ZipInfo;
import com.brivanix.kuaiya.ws.base.storage.StorageInfo;
import lib.app.shared.core.base.storage.StoragePaths;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener;
import com.brivanix.kuaiya.web.ui.view.listviewtextfooter.ListViewTextFooter;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import app.file.util.FileUtils;
import app.file.scan.SdcardAuth;
import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerHelper;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public class SendAllActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {


    /**
     * Intent extra holding path strings; each is turned into a File and paths that don't exist are
     * dropped in initData.
     */
    public final static String INTENT_DATA_PATHLIST = "intent_data_pathlist";

    SwipeMenuListView mListView;
    SendListAdapter mAdapter;

    /**
     * Folder whose contents are listed. It is null while the list shows several storage roots, or
     * when no passed path exists.
     */
    File mCurrentFolder;
    /**
     * Maps a depth to the first visible list position saved by gotoNextLevel before descending
     * from that depth.
     */
    SparseIntArray mSelectionArray;
    /**
     * Maps a depth to the pixel top of the first visible row, saved alongside mSelectionArray so a
     * scroll can be restored exactly.
     */
    SparseIntArray mTopArray;

    /**
     * Levels below the starting list: 0 is the root list, and each gotoNextLevel adds one that
     * onBackPressed takes away.
     */
    int mPathDeep;
    private ArrayList<String> mPathList;
    private ArrayList<File> mRootFileList;

    private ShareFileManager mShareFileManager;
    /**
     * Creates the share manager on first use and reuses it for later shares.
     */
    private ShareFileManager getShareFileManager() {
        if (mShareFileManager == null) {
            mShareFileManager = new ShareFileManager();
        }
        return mShareFileManager;
    }
    private ZipFileManager mZipFileManager;

    private TitleView mTitleView;
    private View mPathLayout;
    private View mPathLine;
    private TextView mPathTextView;
    TextView mLoadingTextView;
    private BottomView mBottomView;
    private ListViewTextFooter mTextFooter;
    /**
     * Set in initData; showTextFooter compares the adapter count with it to decide whether the
     * footer text appears.
     */
    private int mItemNumInScreen;
    /**
     * True only when the intent carried a non-empty path list; it changes back navigation, the
     * finish animation, reloads after zip or share, and hides one bottom button.
     */
    boolean mHasPathList;


    @Override
    public int getLayoutId() {
        return R.layout.activity_send_all;
    }

    @Override
    protected int getFinishAnimationType() {
        // Picks between two finish animation types depending on whether the screen was opened with
        // a path list.
        return mHasPathList ? 22 : 21;
    }

    @Override
    public void initView() {
        initTitleView();
        mPathLayout = findViewById(R.id.layout_path);
        // A tap on the path bar goes to onClick, which steps up one level.
        mPathLayout.setOnClickListener(this);
        mPathTextView = findViewById(R.id.textview_path);
        mPathLine = findViewById(R.id.view_line_path);

        mListView = findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mTextFooter = new ListViewTextFooter(this);
        // The footer is added as non-selectable, so taps on it don't reach onItemClick.
        mListView.addFooterView(mTextFooter, null, false);

        mBottomView = findViewById(R.id.bottomview);
        mBottomView.setOnBottomViewListener(new BottomClickListener());

        mLoadingTextView = findViewById(R.id.textview_loading);
    }


    @Override
    protected void initTitleView() {
        mTitleView = findViewById(R.id.titleview);
        mTitleView.setOnTitleViewListener(new SendAllTitleListener(this));
    }

    @Override
    public void initData() {
        super.initData();

        // The adapter and its listener must exist before the intent is read, because both starting
        // branches below fill it.
        mAdapter = new SendListAdapter(this);
        mAdapter.setOnActionListener(new SendListAdapterListener(this));
        mListView.setAdapter(mAdapter);

        initListView();

        Intent intent = getIntent();
        if (intent != null) {
            mPathList = intent.getStringArrayListExtra(INTENT_DATA_PATHLIST);
            // An empty list is treated like no list, so the storage roots are shown instead.
            if (mPathList != null && mPathList.size() > 0) {
                mHasPathList = true;
                mTitleView.setLeftButtonText(R.string.comm_back);
                mTitleView.setLeftPaddingForArrow(false);
            }
        }

        mRootFileList = new ArrayList<>();
        if (mHasPathList) {
            for (String path : mPathList) {
                File dir = new File(path);
                if (dir.exists()) {
                    mRootFileList.add(dir);
                }
            }
            mAdapter.setData(mRootFileList);
            if (mRootFileList.size() > 0) {
                // The parent of the first existing path stands in as the current folder, so zips
                // and shares have a destination and parent path.
                mCurrentFolder = mRootFileList.get(0).getParentFile();
            } else {
                // With every passed path missing, refreshUI shows the storage title and hides the
                // bottom bar.
                mCurrentFolder = null;

            }
        } else {
            for (StorageInfo sv : StoragePaths.getInstance().getStorageList()) {
                File dir = new File(sv.path);
                mRootFileList.add(dir);
            }
            // With a single storage root, the list opens straight inside it and no storage list is
            // shown. refreshUI then leaves the path bar's visibility alone, because
            // mRootFileList.size() is 1.
            if (mRootFileList.size() == 1) {
                mCurrentFolder = mRootFileList.get(0);
                showFileList(mCurrentFolder);
            } else {
                // With several roots, there is no current folder, so refreshUI hides the bottom
                // bar until one root is opened.
                mAdapter.setIsStorageRoot(true);
                mCurrentFolder = null;
                mAdapter.setData(mRootFileList);
            }
        }
        // Edit mode is turned on for every start, so rows can be selected at once.
        mAdapter.setIsEditMode(true);
        refreshUI();

        mSelectionArray = new SparseIntArray();
        mTopArray = new SparseIntArray();
        mItemNumInScreen = RecyclerHelper.Companion.calcItemSize(TitleView.getHeightInDp() + BottomView.getHeightInDp() + 20, 62,0);
        // Run again because the refreshUI call above ran before mItemNumInScreen was computed,
        // while it was still 0.
        refreshTextFooter();

        if (mHasPathList) {
            // At the root of a passed path list, one of the bottom buttons is not offered.
            mBottomView.hideButton(2);
        }
    }


    private void initListView() {
        // Adds the swipe menu to each row; its item clicks go to SendMenuItemClickListener.
        SwipeMenuCreator creator = new SendMenuCreator(this);
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SendMenuItemClickListener(this));
    }

    final void unzipFile(File path) {
        if (mZipFileManager == null) {
            mZipFileManager = new ZipFileManager();
        }
        // Output goes into mCurrentFolder. The reload below is skipped at depth 0 of a path-list
        // start, where the list shows the passed paths rather than that folder's contents.
        mZipFileManager.zipFile(this, path, mCurrentFolder.getAbsolutePath(), new ZipListener() {
            @Override
            public void onResult(int code, String target) {
                // The new folder sits in the current one, so that folder is reloaded to show it.
                if (code == ZipFileManager.RESULT_OK && mCurrentFolder != null && !(mHasPathList && mPathDeep == 0)) {
                    showFileList(mCurrentFolder);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_path:
                // At depth 0 the tap does nothing, so it never leaves the screen the way the back
                // key does.
                if (mPathDeep != 0) {
                    onBackPressed();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap opens a folder only when nothing is selected and the folder has entries. Otherwise
        // it toggles the row's selection. So with one file selected, tapping a folder selects it,
        // and an empty folder is always selected instead of opened.
        File file = (File) mAdapter.getItem(position);
        // list() returns null for a directory that can't be read
        String[] children = file.list();
        if (mAdapter.getSelectNum() <= 0
                && file.isDirectory() && children != null && children.length > 0) {
            gotoNextLevel(file);
        } else {
            switchItem(position, view);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only shows a hint toast. It returns false, so the long press isn't consumed.
        if (mRootFileList.size() < 2 || mPathDeep > 0) {
            ToastHelper.show(R.string.comm_right_slide_use_function);
        }
        return false;
    }

    final void gotoNextLevel(File folder) {
        // The scroll state is stored under the current depth before the increment; onBackPressed
        // reads it after decrementing back to the same depth.
        mSelectionArray.put(mPathDeep, mListView.getFirstVisiblePosition());
        mTopArray.put(mPathDeep, mListView.getChildAt(0).getTop());
        mPathDeep++;
        mAdapter.setIsStorageRoot(false);
        showFileList(folder);
    }


    private void switchItem(int position, View view) {
        // The row is updated through its view holder instead of notifyDataSetChanged. The clicked
        // view is a SwipeMenuLayout whose content view carries the holder as its tag.
        mAdapter.switchItem(position);
        SwipeMenuLayout menuLayout = (SwipeMenuLayout) view;
        SendListAdapter.ViewHolder holder = (SendListAdapter.ViewHolder) menuLayout.getContentView().getTag();
        holder.refreshSelectState(mAdapter.getItem(position));
        refreshUI();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks mNeedRefresh when the activity comes back from being stopped.
        mNeedRefresh = true;
    }

    final void showFileList(File myPath) {
        // mCurrentFolder is set before refreshUI so the title and path bar show the new folder
        // while the task loads it.
        mCurrentFolder = myPath;
        // The selection is cleared and the old rows removed, so nothing from the previous folder
        // stays visible or selected during loading.
        mAdapter.disSelectAll();
        mAdapter.setData(new ArrayList<>());
        refreshUI();
        new LoadFileListTask(this).execute();
    }


    @Override
    public void onBackPressed() {
        // An open preview is closed first and the list scrolled to the last previewed image; the
        // back press ends there.
        if (FragmentUtils.isShown(mPreviewFragment)) {
            FragmentUtils.remove(fragmentManager, mPreviewFragment, 2);
            mAdapter.notifyDataSetChanged();
            reselectionListAfterPreview();
            refreshUI();
            return;
        }
        // Branches, for example: from depth 2, back goes to depth 1 and reloads the parent folder.
        // From depth 1, it returns to the root list of the start. At depth 0, it leaves the
        // screen.
        if (mPathDeep == 0) {
            ActivityHelper.goBack(this);
        } else {
            mPathDeep--;
            if (mPathDeep == 0) {
                if (mHasPathList) {
                    mAdapter.setData(mRootFileList);
                    mAdapter.disSelectAll();
                    mCurrentFolder = mRootFileList.get(0).getParentFile();
                    refreshUI();
                    // Restores the scroll saved by gotoNextLevel for this depth, then drops the
                    // entries so a later descent saves fresh ones.
                    mListView.setSelectionFromTop(mSelectionArray.get(mPathDeep), mTopArray.get(mPathDeep));
                    mSelectionArray.delete(mPathDeep);
                    mTopArray.delete(mPathDeep);
                } else {
                    if (mRootFileList.size() == 1) {
                        // With one storage root, the parent of the depth-1 folder is that root, so
                        // its contents are reloaded.
                        mCurrentFolder = mCurrentFolder.getParentFile();
                        showFileList(mCurrentFolder);
                    } else {
                        mAdapter.setIsStorageRoot(true);
                        mAdapter.setData(mRootFileList);
                        mAdapter.disSelectAll();
                        mCurrentFolder = null;
                        refreshUI();
                        // Hidden after refreshUI, which otherwise sets the path bar's visibility
                        // from mPathDeep.
                        mPathLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                mAdapter.setIsStorageRoot(false);
                mCurrentFolder = mCurrentFolder.getParentFile();
                showFileList(mCurrentFolder);
                //must be behind showFileList(), which calls refreshUI()
                mPathLayout.setVisibility(View.VISIBLE);
            }
            // Refreshed after each level change, since the item count may have changed.
            refreshTextFooter();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPathList != null) {
            mPathList.clear();
            mPathList = null;
        }
        if (mRootFileList != null) {
            mRootFileList.clear();
            mRootFileList = null;
        }
        mAdapter.destroy();
        mAdapter = null;
        mSelectionArray.clear();
        mSelectionArray = null;
        mTopArray.clear();
        mTopArray = null;
        // Clears the shared cache kept by CacheManagerFactory when this screen goes away.
        CacheManagerFactory.getInstance().clear();
    }


    final void refreshUI() {
        String myFormat = getResources().getString(R.string.comm_select_num);
        // Without a current folder, the title shows the storage label, the path reads "/" and the
        // bottom bar is hidden. The right button is hidden only when no path list was passed.
        if (mCurrentFolder == null) {
            mTitleView.setTitle(R.string.comm_sdcard);
            if (!mHasPathList) {
                mTitleView.setRightButtonVisible(false);
            }
            mPathTextView.setText("/");
            mBottomView.setVisibility(View.GONE);
        } else {
            // The title shows the selection count, and the bottom bar is enabled only when at
            // least one item is selected.
            mTitleView.setTitle(String.format(myFormat,mAdapter.getSelectNum()));
            mTitleView.setRightButtonVisible(true);
            mPathTextView.setText(mCurrentFolder.getAbsolutePath());
            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.setEnabled(mAdapter.getSelectNum() > 0);
            // The right button toggles its text: deselect-all once every item is selected,
            // select-all otherwise.
            if (mAdapter.hasSelectedAll()) {
                mTitleView.setRightButtonText(R.string.comm_disselect_all);
            } else {
                mTitleView.setRightButtonText(R.string.comm_select_all);
            }
            mTitleView.postUpdateLayout();
        }
        // With exactly one storage root, this block is skipped and the path bar keeps whatever
        // visibility was set before. Otherwise it shows only below depth 0.
        if (mRootFileList.size() != 1) {
            mPathLayout.setVisibility(mPathDeep == 0 ? View.GONE : View.VISIBLE);
            mPathLine.setVisibility(mPathDeep == 0 ? View.GONE : View.VISIBLE);
        }
        refreshTextFooter();
    }


    public boolean showTextFooter() {
        // For example, with 12 items and room for 9, the footer text shows; with 9 items it does
        // not.
        return mAdapter.getCount() > mItemNumInScreen;
    }

    public String getFooterText() {
        return FooterTextFormatter.format(11, mAdapter.getCount());
    }

    public void refreshTextFooter() {
        if (showTextFooter()) {
            mTextFooter.setText(getFooterText());
            mTextFooter.showTextView(true);
        } else {
            mTextFooter.showTextView(false);
        }
        // The footer line is shown whenever the adapter holds at least one item, even when the
        // text is hidden.
        mTextFooter.showLine(!mAdapter.isEmpty());
    }


    /**
     * after preview, scrolls the list to the previewed image's position
     */
    final void reselectionListAfterPreview() {
        File f = mPreviewFragment.getCurrentImage();
        int pos = mAdapter.getDataPos(f);

        // Unlike mItemNumInScreen, this count also takes the path bar's current height off the
        // available space.
        int maxShownCount = RecyclerHelper.Companion.calcItemSize(TitleView.getHeightInDp()
                + BottomView.getHeightInDp() + ScreenUtil.pxToDp(mPathLayout.getHeight()), 62, 1);
        // The list scrolls only if the previewed item is off screen. For example, with first
        // visible 0, maxShownCount 8 and pos 12, selection moves to 5. For pos 3 nothing moves.
        if (pos < mListView.getFirstVisiblePosition()) {
            mListView.setSelection(pos);
        } else if (pos >= mListView.getFirstVisiblePosition() + maxShownCount) {
            mListView.setSelection(pos - maxShownCount + 1);
        }
    }


    /**
     * Handles the four bottom buttons: share, zip, send to SendFileManager, and delete after
     * confirmation.
     */
    final class BottomClickListener implements BottomViewListener {

        @Override
        public final void onBottomOneClick() {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.files = new ArrayList<File>(mAdapter.getSelectItems());
            // canZip lets the share manager pack the files into a zip. parentPath is null when
            // there is no current folder.
            shareInfo.canZip = true;
            shareInfo.parentPath = mCurrentFolder == null ? null : mCurrentFolder.getAbsolutePath();
            getShareFileManager().shareFromActivity(SendAllActivity.this, shareInfo, new ShareFileManager.ShareCallback() {
                @Override
                public void onShared(String zipPath) {
                    // The selection is cleared on a completed share whether or not a zip was made.
                    mAdapter.disSelectAll();
                    // A zip made for the share was written into the current folder: reload it.
                    if (zipPath != null && mCurrentFolder != null && !(mHasPathList && mPathDeep == 0)) {
                        showFileList(mCurrentFolder);
                    } else {
                        refreshUI();
                    }
                }

                @Override
                public void onDismiss() {
                    // Nothing was shared: the selection stays for another try.
                    refreshUI();
                }
            });
        }

        @Override
        public final void onBottomTwoClick() {
            // The zip name is computed before the authorization check. One selected file gives its
            // name without extension, and several selected files give the current folder's name.
            String zipFileName = mAdapter.getSelectNum() == 1 ? FileUtils.getNameWithoutExtension(mAdapter.getSelectItems().get(0)) : mCurrentFolder.getName();
            // If the folder's storage isn't authorized, a dialog to enable access is shown and
            // nothing is zipped.
            if (SdcardAuth.isUnauthorized(mCurrentFolder)) {
                FileManageSettingActivity.showEnableDialog(SendAllActivity.this);
            } else {
                // Held by this listener and created on first zip, separately from the activity's
                // mZipFileManager used by unzipFile.
                if (zipFileManager == null) {
                    zipFileManager = new ZipFileManager();
                }
                ZipInfo zipInfo = new ZipInfo();
                zipInfo.files = new ArrayList<File>(mAdapter.getSelectItems());
                zipInfo.destFolderPath = mCurrentFolder.getAbsolutePath();
                zipInfo.zipName = zipFileName;
                zipFileManager.zipInfo(SendAllActivity.this, zipInfo, new ZipListener() {
                    @Override
                    public void onResult(int code, String target) {
                        // The zip is written into the current folder, which is reloaded to show it.
                        if (code == ZipFileManager.RESULT_OK && mCurrentFolder != null) {
                            showFileList(mCurrentFolder);
                        }
                    }
                });
            }
        }

        private ZipFileManager zipFileManager;

        @Override
        public final void onBottomThreeClick() {
            // The adapter's selected items are passed straight to SendFileManager.
            SendFileManager.getInstance().sendFiles(mAdapter.getSelectItems(), 0);
            // The selection is cleared once the files are handed to SendFileManager.
            mAdapter.disSelectAll();
            refreshUI();
        }

        @Override
        public final void onBottomFourClick() {
            // Deletion needs storage authorization too. On confirm, DeleteConfirmListener handles
            // the removal; cancel just closes the dialog.
            if (SdcardAuth.isUnauthorized(mCurrentFolder)) {
                FileManageSettingActivity.showEnableDialog(SendAllActivity.this);
            } else {
                new MessageDialog.Builder(SendAllActivity.this).setMessage(
                        String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.comm_file))).setTitle(R.string.comm_delete).setLeftButton(R.string.comm_cancel, null)
                        .setRightButton(R.string.comm_sure, new DeleteConfirmListener(SendAllActivity.this)).showDialog();
            }
        }

    }


    /**
     * Created once on the first preview and reused. onBackPressed checks whether it is shown
     * before handling navigation.
     */
    PreviewFragment mPreviewFragment;

    final void previewImage(File f) {
        // The listener and selection state are set only when the fragment is first created.
        if (mPreviewFragment == null) {
            mPreviewFragment = new PreviewFragment();
            mPreviewFragment.setOnPreviewListener(new SendPreviewListener(this));
            mPreviewFragment.setSelectionState(true, false);
        }
        FragmentUtils.attach(fragmentManager, R.id.layout_root, mPreviewFragment, 0, null);
        // The preview position comes from the image's index in the adapter, so the preview opens
        // on the tapped image.
        mPreviewFragment.setCurrentPosition(mAdapter.getImageIndex(f), true);
    }


}
