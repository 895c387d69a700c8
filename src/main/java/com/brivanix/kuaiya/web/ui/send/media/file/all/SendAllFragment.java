/*
 * Lists files for sending by walking the file system one directory at a time, or shows a recorded
 * folder or a recorded path list, on top of SendFileFragment. Entering a non-empty directory saves
 * the first visible row and its pixel offset under the view model's current depth, then asks the
 * view model to enter the directory. When the new items arrive, loadItems restores the position
 * stored for the new depth and removes it. Tapping the header, or pressing back below depth 0,
 * moves to the parent. After a zip or unzip, pendingRenamePath and the adapter's tagged file are
 * set and the view model reloads.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.all;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListItem;

import lib.common.support.module.feature.stats.EventTracker;
import app.file.scan.SdcardAuth;
import lib.android.kit.core.feature.zip.ZipInfo;
import com.brivanix.kuaiya.ws.component.zip.ZipListener;
import app.file.util.FileUtils;
import lib.common.base.kit.util.view.TextViewUtil;

import java.io.File;
import java.util.ArrayList;

public class SendAllFragment extends SendFileFragment {
    /**
     * Keyed by directory depth: the first visible adapter position, saved before leaving that
     * depth and read back and deleted in loadItems. SparseIntArray.get returns 0 for a missing
     * key, so an unsaved depth scrolls to the top.
     */
    private final SparseIntArray scrollPositions = new SparseIntArray();
    /**
     * Pixel top of the first visible child, keyed by the same depth. A missing key gives offset 0.
     */
    private final SparseIntArray scrollOffsets = new SparseIntArray();
    private TextView headerText;

    // Leaves the current directory for its parent.
    private void backToParent() {
        getSendAllViewModel();
        getSendAllViewModel().backToParent();
        if (isSearchMode()) {
            searchView.cancelSearch();
        }
    }

    @Override
    protected void loadItems(final boolean lastEmpty, boolean currentEmpty) {
        super.loadItems(lastEmpty, currentEmpty);
        // While wasRenamed is set, the saved scroll is not restored here, and the entry for this
        // depth stays stored.
        if (!wasRenamed) {
            // Posted so the scroll runs after the current pass, once the list has received the new
            // items.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int depth = getSendAllViewModel().getDepth();
                        // Example: leaving depth 1 at row 12 with the child top at -40 stores 12
                        // and -40 under key 1. Returning to depth 1 scrolls to row 12 at offset
                        // -40, and deleting the key makes the next load at depth 1 start at row 0.
                        getLinearLayoutManager().scrollToPositionWithOffset(scrollPositions.get(depth), scrollOffsets.get(depth));
                        scrollPositions.delete(depth);
                        scrollOffsets.delete(depth);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        SendAllViewModel model = getSendAllViewModel();
        String currentPath = model.getCurrentPath();
        // Disabled while the list is empty. The several-roots branch below disables it even when the
        // list has items.
        titleView.setRightButtonEnable(!currentEmpty);
        // At depth 0 the header depends on the source. A recorded path list hides it. A recorded
        // folder shows its path, with search only for a non-empty list. A single root shows its
        // path with search on.
        if (getSendAllViewModel().getDepth() == 0) {
            if (hasRecordMediaList) {
                topLayout.setVisibility(View.GONE);
                setSearchViewVisible(!adapter.isEmpty());
            } else {
                if (hasRecordFolder) {
                    headerText.setText(currentPath);
                    setHeaderEllipsis();
                    topLayout.setVisibility(View.VISIBLE);
                    setSearchViewVisible(!adapter.isEmpty());
                } else if (model.getRootPathList().size() == 1) {
                    topLayout.setVisibility(View.VISIBLE);
                    headerText.setText(currentPath);
                    setHeaderEllipsis();
                    setSearchViewVisible(true);
                } else {
                    topLayout.setVisibility(View.GONE);
                    setSearchViewVisible(false);
                    titleView.setRightButtonEnable(false);
                }
            }
        } else {
            topLayout.setVisibility(View.VISIBLE);
            headerText.setText(currentPath);
            setHeaderEllipsis();
            setSearchViewVisible(true);
        }

        // Re-applied after every load, so the adapter follows the view model's current list mode.
        getSendListAdapter().setStorageMode(model.getListMode());
    }

    private SendFileAdapter getSendListAdapter() {
        return (SendFileAdapter) adapter;
    }

    private SendAllViewModel getSendAllViewModel() {
        return (SendAllViewModel) viewModel;
    }

    /**
     * Keyed by the depth at call time, so callers must save before the view model changes depth.
     * The offset is stored only when a first child exists. Failures are printed and ignored, so a
     * pause or delete never aborts.
     */
    private void saveScrollState() {
        try {
            scrollPositions.put(getSendAllViewModel().getDepth(), getLinearLayoutManager().findFirstVisibleItemPosition());
            View view = recyclerView.getChildAt(0);
            if (view != null) scrollOffsets.put(getSendAllViewModel().getDepth(), view.getTop());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void setHeaderEllipsis() {
        TextViewUtil.ellipsize(headerText, 3, TextUtils.TruncateAt.END);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scrollPositions != null) scrollPositions.clear();
        if (scrollOffsets != null) scrollOffsets.clear();
    }

    @Override
    public void onPause() {
        // Skipped for a recorded path list and for an empty list.
        if (!hasRecordMediaList && !adapter.isEmpty()) saveScrollState();
        super.onPause();
    }

    private void enterDirectory(File path) {
        // Ignores further taps while a load is pending. The refreshing flag is set before the view
        // model is asked to move.
        if (refreshing) return;
        refreshing = true;
        if (isSearchMode()) {
            searchView.cancelSearch();
        }
        // Saved before enterDir so the position belongs to the depth being left.
        saveScrollState();
        getSendAllViewModel().enterDir(path.getAbsolutePath());
    }

    @Override
    protected void showEmptyTip() {
        // The empty view is shown only when isFromRecord holds.
        if (isEmptyViewEnabled())
            showEmptyView(2131165604, String.format(getResString(2131558585), getResString(2131558535))
                    , "");
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        // Inflated without attaching, then added to topLayout by hand. A click anywhere on
        // topLayout goes up one level.
        FrameLayout headerLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(2131427446, topLayout,
                false);
        headerText = (TextView) headerLayout.findViewById(2131231226);
        topLayout.addView(headerLayout);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToParent();
            }
        });
    }

    @Override
    protected void resetSortType() {
        super.resetSortType();
        // Runs after the base reset, so this fragment ends with sort type 0 whatever the base
        // chose.
        sortType = 0;
    }

    @Override
    protected String getMenuUnzipDestPath() {
        // With a recorded path list the base destination is kept. Otherwise archives unpack into
        // the directory being browsed.
        if (hasRecordMediaList) return super.getMenuUnzipDestPath();
        return getSendAllViewModel().getCurrentPath();
    }

    @Override
    protected void onZip(Object zip) {
        // single is true here, so the selection and edit mode survive a successful zip.
        ArrayList<File> selectedFiles = new ArrayList<>(1);
        selectedFiles.add((File) zip);
        zipFiles(selectedFiles, true);
        EventTracker.onEvent("upload_zip");
    }

    @Override
    protected void onZipAction() {
        // Copies the selection, because a successful multi-file zip clears the selection in the
        // callback.
        ArrayList<File> selectedFiles = new ArrayList<>(adapter.getSelectedItems());
        zipFiles(selectedFiles, false);
        EventTracker.onEvent("upload_multi_zip");
    }

    // Packs the given files into a zip inside the current directory.
    private void zipFiles(ArrayList<File> selectedFiles, final boolean single) {
        File dir = new File(getSendAllViewModel().getCurrentPath());
        try {
            String zipName;
            if (selectedFiles != null && selectedFiles.size() == 1)
                zipName = FileUtils.getNameWithoutExtension(selectedFiles.get(0));
            else zipName = dir.getName();

            if (SdcardAuth.isUnauthorized(dir)) {
                FileManageSettingActivity.showEnableDialog((BaseActivity) getActivity());
                return;
            }

            final String destDirPath = dir.getAbsolutePath();
            ZipInfo param = new ZipInfo();
            param.files = selectedFiles;
            param.destFolderPath = destDirPath;
            param.zipName = zipName;
            viewModel.zipInfo(getActivity(), param, new ZipListener() {
                @Override
                public void onResult(int code, String path) {
                    // Only code 0 acts; other codes leave selection and list untouched. On success
                    // the new zip's path is tagged and stored as pendingRenamePath before the
                    // reload, so the reloaded list carries it.
                    if (code == 0) {
                        if (!single) {
                            adapter.clearSelection();
                            SendAllFragment.this.onCancelEdit();
                            SendAllFragment.this.refreshActionView();
                        }
                        pendingRenamePath = path;
                        setAdapterTagFile(path);
                        getSendAllViewModel().reload();
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return isFromRecord();
    }

    @Override
    protected boolean onBackPressedFirst() {
        // At depth 0 back is left to the base class. Deeper, it climbs one level and consumes the
        // event.
        if (getSendAllViewModel().getDepth() == 0) {
            return super.onBackPressedFirst();
        } else {
            backToParent();
            return true;
        }
    }

    @Override
    protected ArrayList<DmListItem> getSortItemList() {
        ArrayList<DmListItem> list = super.getSortItemList();
        // Drops the third entry by index, so this depends on the order of the base list.
        list.remove(2);
        return list;
    }

    @Override
    protected String getTitle() {
        return getResString(2131558478);
    }

    @Override
    protected void initViewModel() {
        SendAllVMInfo param = new SendAllVMInfo();
        // Capped at 200 items. The view model is scoped to the activity, so the factory and this
        // param are used only when the activity has no SendAllViewModel yet. Later fragments
        // receive the existing instance.
        param.setMaxCount(200);
        param.pathList = recordMediaList;
        param.recordFolderPath = recordFolderPath;
        param.sortType = sortType;
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendAllViewModel(param);
            }
        }).get(SendAllViewModel.class);
        ((SendAllViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                SendAllFragment.this.setItems(files);
            }
        });
    }

    @Override
    protected boolean isTopLayoutEnabled() {
        return true;
    }

    @Override
    protected ArrayList<Integer> getMoreActionList() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(2);
        // Action 5 is offered only when no recorded path list is shown.
        if (!hasRecordMediaList) list.add(5);
        list.add(3);
        return list;
    }

    @Override
    protected void onDeleteAction() {
        // Saves the scroll before deleting, so the reload after deletion can return to the same
        // depth position.
        if (!adapter.isEmpty()) saveScrollState();
        super.onDeleteAction();
    }

    @Override
    protected void actOnItem(final int position, File file) {
        // While anything is selected, every tap goes to the base handler, including taps on
        // directories.
        if (adapter.getSelectedCount() > 0) {
            super.actOnItem(position, file);
            return;
        }
        if (file.isDirectory()) {
            // File.list returns null when the directory can't be read. Both that case and an empty
            // directory go to the base handler instead of being entered.
            String[] files = file.list();
            if (files != null && files.length > 0) enterDirectory(file);
            else super.actOnItem(position, file);
        } else {
            super.actOnItem(position, file);
        }
    }

    @Override
    protected void onPathSelected(String path) {
        pendingRenamePath = path;
        setAdapterTagFile(path);
    }

    @Override
    protected ArrayList<String> buildMenuItems(File file) {
        ArrayList<String> menuItems = super.buildMenuItems(file);
        if (hasRecordMediaList) menuItems.remove("zip");
        return menuItems;
    }

    @Override
    protected ArrayList getMenuItems(Object data) {
        return buildMenuItems((File) data);
    }

    @Override
    protected void onUnzipDone(boolean unzipSuccess, File zipFile, String unzipDirPath) {
        // With a recorded path list, SendMediaActivity opens with the zip's path as a one-item
        // record list, the unzip directory and request code 11. Otherwise, success saves the
        // scroll, tags the unzipped directory and reloads. Failure passes the directory to
        // openUnzipped.
        if (hasRecordMediaList) {
            Intent intent = new Intent(getActivity(), SendMediaActivity.class);
            intent.putExtra("intent_data_send_pos", 7);
            ArrayList<String> same = new ArrayList<>(1);
            same.add(zipFile.getAbsolutePath());
            intent.putStringArrayListExtra("intent_data_record_media_list", same);
            intent.putExtra("intent_data_goto_unzip", true);
            intent.putExtra("intent_data_unziped_path", unzipDirPath);
            startActivityForResultWithAnim(intent, 11, 11);
        } else if (unzipSuccess) {
            saveScrollState();
            pendingRenamePath = unzipDirPath;
            setAdapterTagFile(unzipDirPath);
            getSendAllViewModel().reload();
        } else {
            openUnzipped(unzipDirPath);
        }
    }
}
