/*
 * Lists the contents of an unzipped archive and lets the user browse its subfolders, zip selected
 * files and mark newly unzipped paths. Folder moves go through SendUnzipViewModel (enterFolder,
 * goUp, refresh), whose LiveData list is handed to setItems and also clears the navigating guard.
 * The path bar shows the view model's current path with rootPath stripped from the front. Scroll
 * state is saved per folder depth before leaving a folder, and loadItems restores it once the new
 * list is bound. Zip, unzip and path-selection results all store pendingRenamePath, tag that path
 * in the adapter and refresh the view model.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip.unzip;

import android.app.Activity;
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

import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.send.media.file.zip.base.SendZipBaseFragment;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListItem;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;

import app.file.util.FileUtils;
import lib.common.base.kit.util.view.TextViewUtil;

import lib.common.support.module.feature.stats.EventTracker;
import lib.android.kit.core.feature.zip.ZipInfo;
import com.brivanix.kuaiya.ws.component.zip.ZipListener;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;

import java.io.File;
import java.util.ArrayList;

public class SendUnZipFragment extends SendZipBaseFragment {
    /**
     * Path bar text: "/" at depth 0, otherwise the current path relative to rootPath.
     */
    private TextView mPath;
    /**
     * Parent of the first folder entered from depth 0, and null at depth 0; used only as the
     * prefix cut from the current path for the path bar.
     */
    private String rootPath = null;
    /**
     * First visible adapter position, keyed by folder depth. SparseIntArray.get returns 0 for a
     * missing key, so a depth with nothing saved scrolls to the top.
     */
    private final SparseIntArray scrollPositions = new SparseIntArray();
    /**
     * Pixel top of the first visible child, keyed by depth, used as the offset that goes with the
     * saved position.
     */
    private final SparseIntArray scrollOffsets = new SparseIntArray();
    /**
     * One-shot flag set by setUnzipSuccess; the next loadItems resets the path bar to "/" and
     * clears it.
     */
    private boolean unzipDone;
    /** Set while a folder is being entered, until its list arrives. */
    private boolean navigating;

    private String getCurrentFolderPath() {
        return getViewModel().getCurrentPath();
    }

    /**
     * Depth of the current folder below the view model's root, 0 at the root. Any throwable from
     * the view model also yields 0, which every caller treats as being at the root.
     */
    private int getPathDeep() {
        try {
            return getViewModel().getLevel();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    private SendUnzipViewModel getViewModel() {
        return (SendUnzipViewModel) viewModel;
    }

    /**
     * Moves up a single level through goUp rather than jumping to the root, and cancels any active
     * search. If depth is then 0, rootPath is cleared and the bar shows "/". Otherwise the bar
     * shows the path relative to rootPath: with rootPath "/sdcard/unzip" and current path
     * "/sdcard/unzip/a", substring(13) gives "/a".
     */
    private void backToRoot() {
        getViewModel().goUp();
        if (isSearchMode()) {
            searchView.cancelSearch();
        }
        if (getPathDeep() == 0) {
            this.rootPath = null;
            this.mPath.setText("/");
            return;
        }
        this.mPath.setText(getCurrentFolderPath().substring(this.rootPath.length()));
        ellipsizePathText();
    }

    /**
     * Must run while the depth still names the folder being left, because the values are stored
     * under getPathDeep(). Failures are logged and ignored.
     */
    private void saveScrollPosition() {
        try {
            int depth = getPathDeep();
            this.scrollPositions.put(depth, getLinearLayoutManager().findFirstVisibleItemPosition());
            View view = this.recyclerView.getChildAt(0);
            if (view != null) {
                this.scrollOffsets.put(depth, view.getTop());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The navigating flag drops repeated taps until the observer in initViewModel receives the new
     * list. Entering "/sdcard/unzip/a" from depth 0 sets rootPath to "/sdcard/unzip", so the bar
     * reads "/a".
     */
    private void enterFolder(File file) {
        if (navigating) {
            return;
        }
        navigating = true;

        if (getPathDeep() == 0) {
            this.rootPath = file.getParentFile().getAbsolutePath();
        }
        // Saved under the old depth before the view model moves deeper, so returning to this level
        // restores where the user was.
        saveScrollPosition();
        getViewModel().enterFolder(file.getAbsolutePath());
        mPath.setText(getCurrentFolderPath().substring(this.rootPath.length()));

        ellipsizePathText();
        if (isSearchMode()) {
            this.searchView.cancelSearch();
        }
    }

    private void ellipsizePathText() {
        TextViewUtil.ellipsize(mPath, 3, TextUtils.TruncateAt.END);
    }

    @Override
    protected void onZipAction() {
        // Copies the selection and passes single=false, so a successful zip also clears the
        // selection.
        ArrayList<File> files = new ArrayList<>(adapter.getSelectedItems());
        zipFiles(files, false);
        EventTracker.onEvent("upload_unzip_multi_zip");
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        SendFileAdapter adapter = (SendFileAdapter) super.createAdapter();
        // Only the value held when the adapter is built is passed here; later paths reach the
        // adapter through setAdapterTagFile.
        adapter.setKeyword(pendingRenamePath);
        return adapter;
    }

    @Override
    protected int getSendPosForSend() {
        return 0;
    }

    @Override
    protected int getShareFileType() {
        return 0;
    }

    protected boolean isTopLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean shouldHideTopLayoutWhenEmpty() {
        return false;
    }

    protected boolean isEmptyViewEnabled() {
        // The empty view is allowed only at the root; inside a folder loadItems hides it.
        return getPathDeep() == 0;
    }

    @Override
    public boolean onBackPressed() {
        // Inside a folder, Back goes up one level and is consumed; at the root it falls through to
        // the parent class.
        if (getPathDeep() > 0) {
            backToRoot();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.scrollPositions != null) {
            this.scrollPositions.clear();
        }
        if (this.scrollOffsets != null) {
            this.scrollOffsets.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the current position so the next loadItems at this depth can restore it.
        saveScrollPosition();
    }

    @Override
    public void bindTitleTab() {
        // Saved before the parent rebinds the title tab, while the current depth's list is still
        // showing.
        saveScrollPosition();
        super.bindTitleTab();
    }

    @Override
    protected void showEmptyTip() {
        showEmptyView(2131165604, String.format(getString(2131558585),
                getString(2131558535)), getString(2131558690));
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        TitleTabView titleTab = this.titleTabView;
        if (titleTab != null) {
            // This page is the right-hand tab, so it reselects that button after the parent's
            // setup.
            titleTab.selectRightButton();
        }
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        // The path bar is inflated into topLayout. The whole top layout, not only the text,
        // handles clicks by going up one level.
        FrameLayout pathView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
                2131427446, topLayout, false);
        this.mPath = (TextView) pathView.findViewById(2131231226);
        topLayout.addView(pathView);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToRoot();
            }
        });
    }

    @Override
    protected String getMenuUnzipDestPath() {
        // Inside a subfolder, menu unzips go into the current folder; at the root the parent class
        // picks the destination.
        if (getPathDeep() == 0) {
            return super.getMenuUnzipDestPath();
        }
        return getCurrentFolderPath();
    }

    @Override
    protected ArrayList<Integer> getMoreActionList() {
        ArrayList<Integer> actions = new ArrayList<>();
        actions.add(Integer.valueOf(2));
        actions.add(Integer.valueOf(5));
        actions.add(Integer.valueOf(3));
        return actions;
    }

    @Override
    protected ArrayList<DmListItem> getSortItemList() {
        ArrayList<DmListItem> sortItems = super.getSortItemList();
        // Removes by index, dropping the third entry the parent returns; it throws
        // IndexOutOfBoundsException if the parent returns fewer than three.
        sortItems.remove(2);
        return sortItems;
    }

    @Override
    protected void initViewModel() {
        SendUnzipVMInfo config = new SendUnzipVMInfo();
        config.setMaxCount(300);
        config.sortType = sortType;
        config.level = 0;
        // The view model starts at depth 0 on the config's rootPath.
        config.currentPath = config.rootPath;
        // ViewModelProvider calls this factory only when no SendUnzipViewModel exists yet for this
        // fragment; otherwise it returns the existing one and config goes unused.
        ViewModelProvider.Factory creator = new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendUnzipViewModel(config);
            }
        };
        ViewModelProvider provider = new ViewModelProvider(this, creator);
        this.viewModel = provider.get(SendUnzipViewModel.class);
        getViewModel().getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                // Clearing the guard here, not in enterFolder, means the next folder tap is
                // accepted only after the list arrives.
                navigating = false;
                setItems(files);
            }
        });
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // Read after super.parseIntent. Without the extra, pendingRenamePath keeps its
            // previous value.
            if (intent != null && intent.hasExtra("intent_data_unziped_path")) {
                pendingRenamePath = intent.getStringExtra("intent_data_unziped_path");
            }
        }
    }

    @Override
    protected void onZip(Object file) {
        ArrayList<File> files = new ArrayList<>(1);
        files.add((File) file);
        zipFiles(files, true);
        EventTracker.onEvent("upload_unzip_single_zip");
    }

    public void reloadList() {
        // Before its list exists (an unzip that ends while this page is not made yet), the
        // first load of the page reads the state setUnzipSuccess left.
        if (adapter != null) {
            loadData();
        }
    }

    /**
     * Clearing rootPath makes the next folder entry from depth 0 compute it again. Refresh only
     * runs once the view model exists.
     */
    public void setUnzipSuccess(String unzipPath) {
        this.unzipDone = true;
        this.pendingRenamePath = unzipPath;
        this.rootPath = null;
        setAdapterTagFile(unzipPath);
        if (this.viewModel != null) {
            getViewModel().refresh();
        }
    }

    @Override
    protected void actOnItem(final int position, File file) {
        try {
            // With any item selected, taps on files and folders alike go to the parent's selection
            // handling.
            if (adapter.getSelectedCount() > 0) {
                super.actOnItem(position, file);
            } else {
                File item = (File) adapter.getItem(position);
                if (item.isDirectory()) {
                    // list() returns null for a folder that cannot be read. Only folders with at
                    // least one entry are entered; empty or unreadable folders are handled by the
                    // parent like a file.
                    String[] list = item.list();
                    if (list != null && list.length > 0) {
                        enterFolder(item);
                    } else {
                        super.actOnItem(position, file);
                    }
                } else {
                    super.actOnItem(position, file);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPathSelected(String path) {
        this.pendingRenamePath = path;
        setAdapterTagFile(path);
    }

    @Override
    public void onVisibilityChanged(boolean isSelected) {
        super.onVisibilityChanged(isSelected);
        TitleTabView titleTab = this.titleTabView;
        if (titleTab != null) {
            titleTab.selectRightButton();
        }
    }

    @Override
    protected void onUnzipDone(boolean isUnzip, File dest, String unzipPath) {
        // Same bookkeeping as a successful zip: remember the path, tag it in the adapter and
        // reload the list.
        this.pendingRenamePath = unzipPath;
        setAdapterTagFile(unzipPath);
        viewModel.refresh();
    }

    /**
     * Naming: a single file gives its name without extension, so "a.txt" becomes "a". Several
     * files in current folder "/x/photos" give "photos". With no current folder, the first file's
     * name is used. The archive goes into the current folder, or next to the first file when there
     * is none.
     */
    private void zipFiles(final ArrayList<File> files, final boolean single) {
        String destPath = getCurrentFolderPath();
        try {
            String name;
            if (files != null && files.size() == 1) {
                name = FileUtils.getNameWithoutExtension(files.get(0));
            } else if (destPath != null) {
                name = new File(destPath).getName();
            } else {
                name = FileUtils.getNameWithoutExtension(files.get(0));
            }
            // If there is no current folder and the list is empty, files.get(0) throws, and the
            // catch below only logs it.
            if (destPath == null) {
                destPath = files.get(0).getParent();
            }
            ZipInfo request = new ZipInfo();
            request.files = files;
            request.destFolderPath = destPath;
            request.zipName = name;
            viewModel.zipInfo(getActivity(), request, new ZipListener() {
                @Override
                public void onResult(int result, String unzipPath) {
                    // Only result 0 is acted on; any other result leaves the selection and the
                    // list unchanged.
                    if (result == 0) {
                        if (!single) {
                            // Single-item zips (onZip) leave the multi-selection as it is.
                            adapter.clearSelection();
                        }
                        pendingRenamePath = unzipPath;
                        setAdapterTagFile(unzipPath);
                        viewModel.refresh();
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadItems(boolean lastEmpty, boolean currentEmpty) {
        super.loadItems(lastEmpty, currentEmpty);
        // The restore is posted to the recycler view's queue, so it runs after this call has bound
        // the items. Entries are deleted once used, so a later visit to the same depth starts at
        // position 0, offset 0.
        if (!this.wasRenamed) {
            // Restore the scroll position saved for the current folder depth
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int depth = getPathDeep();
                        getLinearLayoutManager().scrollToPositionWithOffset(scrollPositions.get(depth), scrollOffsets.get(depth));
                        scrollPositions.delete(depth);
                        scrollOffsets.delete(depth);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Inside a folder the search and path bars are always shown. At root a non-empty list shows
        // the path bar; an empty one hides both only when no search is active.
        if (getPathDeep() != 0) {
            this.searchView.setVisibility(View.VISIBLE);
            this.topLayout.setVisibility(View.VISIBLE);
            hideEmptyView();
        } else if (!currentEmpty) {
            this.topLayout.setVisibility(View.VISIBLE);
        } else if (!isSearchMode()) {
            this.searchView.setVisibility(View.GONE);
            this.topLayout.setVisibility(View.GONE);
        }
        // Runs after the list is loaded, so the "/" text wins over any path text set earlier.
        if (unzipDone) {
            unzipDone = false;
            mPath.setText("/");
        }
    }
}
