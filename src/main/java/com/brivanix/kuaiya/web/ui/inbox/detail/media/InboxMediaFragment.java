/*
 * Lists received files of one inbox type and picks what a tap does from the file's kind. In edit
 * mode a tap selects the item. Otherwise APKs are installed or offered for reopening, archives are
 * extracted through the view model, and directories go to onFolderItemClicked. Other files are
 * opened, and those with type code 1 are shown in the in-app preview once a background task finds
 * their index. Search text and sort choice are passed to the view model, and a sort popup built in
 * initTitleView drops down from the title's right image. Subclasses fill in hooks for folder
 * clicks and file changes, fed by one watched folder that is released in onDestroy.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.media;

import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.file.observer.FileChangeListener;
import com.brivanix.kuaiya.web.manager.file.observer.FileObserverManager;
import com.brivanix.kuaiya.web.ui.inbox.detail.InboxDetailActivity;
import com.brivanix.kuaiya.web.ui.inbox.detail.base.InboxBaseFragment;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListItem;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.popupwindow.OnItemSelectListener;
import com.brivanix.kuaiya.web.ui.view.searchview.DmSearchView;

import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.component.zip.ZipListener;
import com.brivanix.kuaiya.web.ui.send.media.base.SortKeys;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import app.ui.listener.OnItemChildClickListener;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.analytics.FileTypeLabel;
import app.feature.storage.StoragePathManager;

import java.io.File;
import java.util.ArrayList;

public class InboxMediaFragment extends InboxBaseFragment {
    /**
     * Looks up the file's position in the preview list on a worker thread, then opens the preview
     * at that position in the result callback.
     */
    private static class FindIndexTask extends WeakAsyncTask<InboxMediaFragment, Void, Void, Integer> {
        private final File file;

        private FindIndexTask(InboxMediaFragment fragment, File file) {
            super(fragment);
            this.file = file;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            InboxMediaFragment fragment = getTarget();
            // A fragment that is no longer valid yields 0 instead of searching; when the file is
            // absent, indexOf gives -1 and that value reaches openPreview unchanged.
            if (FragmentUtils.isInvalid(fragment)) {
                return 0;
            }
            return fragment.getPreviewList().indexOf(file);
        }

        @Override
        protected void onResult(Integer index) {
            getTarget().openPreview(index);
        }
    }
    @Override
    protected SelectableAdapter<File> createAdapter() {
        InboxMediaAdapter adapter = new InboxMediaAdapter(getActivity(), inboxType);
        adapter.setItemListener(new OnItemChildClickListener<File>() {
            @Override
            public void onItemChildClick(int id, View view, int position, File file) {
                // Id 0 selects in edit mode; otherwise the kind checks run in order, so an APK or
                // archive is handled before the directory test, and the view event is logged only
                // outside edit mode. Id 1 opens the menu in edit mode or for directories; id 2
                // always opens it.
                switch (id) {
                    case 0:
                        if (isEditable()) {
                            insertItem(position, file);
                        } else {
                            if (FileUtils.isApkFile(file)) {
                                installOrOpenApk(file);
                            } else if (FileUtils.isCompressedFile(file)) {
                                unzipFile(file);
                            } else if (!file.isDirectory()) {
                                openFile(file);
                            } else {
                                onFolderItemClicked(position, file);
                            }
                            EventTracker.onEvent("inboxdetail_view_type", FileTypeLabel.getLabel(file));
                        }
                        break;
                    case 1:
                        if (isEditable()) {
                            showMenu(position);
                        } else if (file.isDirectory()) {
                            showMenu(position);
                        }
                        break;
                    case 2:
                        showMenu(position);
                        break;
                }
            }
        });
        return adapter;
    }

    protected boolean isSortVisible() {
        return true;
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    protected boolean isSelectionEnabled() {
        return true;
    }

    @Override
    protected void onActionViewCreated() {
        super.onActionViewCreated();
        // Only ids 2 and 3 are offered here, so this tab has no GIF action.
        ArrayList<Integer> list = new ArrayList();
        list.add(2);
        list.add(3);
        actionView.setMoreActionList(list);
    }

    @Override
    protected int getListItemHeight() {
        // Inbox type 3 uses a fixed row height of 74; every other type keeps the base height.
        if (inboxType == 3) {
            return 74;
        }
        return super.getListItemHeight();
    }

    protected String getUnzipDestFolderPath() {
        return StoragePathManager.getInstance().getUnzipPath();
    }

    /**
     * At most one kind-specific action comes first, then the seven common ones; a zip gives
     * "unzip" plus seven (eight items), while a directory or null gives only the seven.
     */
    protected ArrayList<String> getFileActions(File file) {
        ArrayList<String> list = new ArrayList();
        if (file != null) {
            if (FileUtils.isApkFile(file)) {
                list.add("install");
            } else if (FileUtils.isCompressedFile(file)) {
                list.add("unzip");
            } else if (!file.isDirectory()) {
                list.add("open");
            }
        }
        list.add("send");
        list.add("qr_share");
        list.add("blue_tooth_send");
        list.add("share");
        list.add("rename");
        list.add("delete");
        list.add("detail");
        return list;
    }

    @Override
    protected void onInstall(Object data) {
        installOrOpenApk((File) data);
    }

    @Override
    protected void onUnzip(Object data) {
        unzipFile((File) data);
    }

    @Override
    protected void onOpen(Object data) {
        openFile((File) data);
    }

    /**
     * Compares version codes when the package is already installed: a newer APK (installed 20, APK
     * 21) installs at once. An equal or older one (APK 20) shows a dialog whose positive button
     * installs, whose neutral button opens the app and whose negative button only closes it. An
     * APK that is not installed goes straight to install.
     */
    protected void installOrOpenApk(final File file) {
        if (PackageUtils.isApkFileInstalled(file)) {
            String pkgname = PackageUtils.getApkFilePackageName(file);
            long currentVer = PackageUtils.getVersionCode(pkgname);
            long apkVer = PackageUtils.getApkVersionCode(file);
            if (apkVer > currentVer) {
                PackageUtils.installApk(file);
            } else {
                String label = PackageUtils.getPackageLabel(pkgname);
                String version = PackageUtils.getApkVersionName(file);
                MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
                builder.setTitle(2131558685);
                builder.setMessage(String.format(ResourceUtil.getString(2131558484), label, version));
                builder.setNegativeButton(2131558511, null);
                builder.setPositiveButton(2131558481, DialogButtonStyle.BLUE, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PackageUtils.installApk(file);
                    }
                });
                builder.setNeutralButton(2131558586, DialogButtonStyle.BLUE, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PackageUtils.openApp(file);
                    }
                });
                builder.show();
            }
        } else {
            PackageUtils.installApk(file);
        }
    }

    protected void openFile(File file) {
        // Type code 1 goes through FindIndexTask so the preview opens at the right index; every
        // other type is handed to ClipboardUtils.open. The open event is logged in both cases.
        if (FileUtils.getFileType(file) == 1) {
            startIndexTask(file);
        } else {
            ClipboardUtils.open(file);
        }
        EventTracker.onEvent("inboxdetail_menu_open");
    }

    private void startIndexTask(File file) {
        // Any Exception or Error thrown while starting the task is printed and swallowed, so the
        // preview simply does not open.
        try {
            new FindIndexTask(this, file).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected void unzipFile(File file) {
        // Without a view model nothing is extracted. Only result 0 leads to opening the extracted
        // folder; other results are ignored here.
        if (viewModel != null) {

            viewModel.zipFile(getActivity(), file, getUnzipDestFolderPath(), new ZipListener() {
                @Override
                public void onResult(int result, String path) {
                    if (result == 0)
                        openUnzippedFolder(path);
                }
            });
        }
    }

    protected void openUnzippedFolder(String path) {
        // Only inbox type 0 reacts: it starts a new detail screen at tab position 5 with the unzip
        // flag and extracted path, using animation code 11. Other types stay where they are.
        if (inboxType == 0) {
            Intent intent = new Intent(getActivity(), InboxDetailActivity.class);
            intent.putExtra("intent_data_inbox_pos", 5);
            intent.putExtra("intent_data_goto_unzip", true);
            intent.putExtra("intent_data_unziped_path", path);
            startActivityWithAnim(intent, 11);
        }
    }

    @Override
    public void onSearch(String text) {
        // The base search runs first, then the overridable hook receives the same text.
        super.onSearch(text);
        onSearchKeyChanged(text);
        EventTracker.onEvent("inboxdetail_search");
    }

    /**
     * Takes the search text; the unzip tab overrides this to search its own folder list.
     */
    protected void onSearchKeyChanged(String searchKey) {
        if (viewModel != null) {
            viewModel.setSearchKey(searchKey);
        }
    }

    @Override
    public void onStartEdit() {
        super.onStartEdit();
        onSelectModeChanged(true);
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        onSelectModeChanged(false);
    }

    protected void onSelectModeChanged(boolean selected) {
        // Only inbox type 6 in sort mode 3 reloads when edit mode starts or ends; all other
        // combinations leave the list as it is.
        if (inboxType == 6 && sortMode == 3) {
            loadData();
        }
    }

    /**
     * The sort popup opens from the title's right image; it is built in initTitleView.
     */
    private DmListPopupWindow sortPopup;

    @Override
    public void onRightClick() {
        // The popup is null until initTitleView runs, and a click while it is already showing does
        // nothing.
        if (sortPopup != null && !sortPopup.isShowing()) {
            sortPopup.showAsDropDown(titleView.getRightImageView());
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setRightImageVisible(true);
        titleView.setRightImageView(DmSearchView.getSortDrawable());
        sortPopup = new DmListPopupWindow(getActivity());
        sortPopup.setContent(2131558678, getSortItemList(),
                1, new OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int selectid) {
                        // Ids 0 to 3 map directly to sortMode. Choosing the current mode returns
                        // early with no reload and no event, so picking mode 1 twice does nothing
                        // the second time. An id above 3 keeps the current mode but still
                        // reapplies it and logs.
                        if (selectid == 0) {
                            if (sortMode == 0) {
                                return;
                            }
                            sortMode = 0;
                        } else if (selectid == 1) {
                            if (sortMode == 1) {
                                return;
                            }
                            sortMode = 1;
                        } else if (selectid == 2) {
                            if (sortMode == 2) {
                                return;
                            }
                            sortMode = 2;
                        } else if (selectid == 3) {
                            if (sortMode == 3) {
                                return;
                            }
                            sortMode = 3;
                        }
                        applySortMode(sortMode);
                        EventTracker.onEvent("inboxdetail_sort_type", SortKeys.getSortKey(sortMode));
                    }
                });
    }

    /**
     * Ignored while the adapter has not been created.
     */
    protected void setAdapterTagPath(String path) {
        if (adapter != null) {
            ((InboxMediaAdapter) adapter).setTagPath(path);
        }
    }

    /**
     * The first two entries are always present; the third appears only when sendFlag is false, and
     * the last only for inbox type 6.
     */
    private ArrayList<DmListItem> getSortItemList() {
        ArrayList<DmListItem> list = new ArrayList<>();
        list.add(new DmListItem(2131165650, 2131034287,
                2131558538));
        list.add(new DmListItem(2131165652, 2131034287,
                2131558677));
        if (!sendFlag) {
            list.add(new DmListItem(2131165651, 2131034287,
                    2131558676));
        }
        if (inboxType == 6) {
            list.add(new DmListItem(2131165542, 2131034287,
                    2131558482));
        }
        return list;
    }

    /**
     * Empty by default; a subclass supplies folder navigation.
     */
    protected void onFolderItemClicked(int position, File file) {
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.inbox_detail_fragment;
    }

    @Override
    protected void onRenamed(String newPath) {
        // Keeps the renamed path pending and tags it in the adapter; the cast relies on the
        // adapter built by createAdapter.
        pendingPath = newPath;
        ((InboxMediaAdapter) adapter).setTagPath(newPath);
    }

    protected void applySortMode(int type) {
        // Mode 3 shows a progress dialog before the view model is asked to sort; other modes show
        // none.
        if (type == 3) {
            showProgressDialog(2131558679, true);
        }
        if (viewModel != null) {
            viewModel.setSortType(type);
        }
    }

    @Override
    protected ArrayList getMenuItems(Object file) {
        return getFileActions((File) file);
    }

    private String observedFolder;
    /**
     * The listener flips the delete flag, so a deletion arrives as isAdd false and a creation as
     * isAdd true.
     */
    private final FileChangeListener folderListener = new FileChangeListener() {
        @Override
        public void onChanged(boolean delete, String path) {
            onObserverFileChanged(!delete, path);
        }
    };

    /**
     * Watches one folder at a time (the last one given): files created in or deleted from it
     * arrive at onObserverFileChanged until the fragment is destroyed.
     */
    protected void observerFolder(String path) {
        // The previous folder's observer is removed first, so only the newest path keeps sending
        // events.
        if (observedFolder != null) {
            FileObserverManager.INSTANCE.removeObserver(observedFolder, folderListener);
        }
        observedFolder = path;
        FileObserverManager.INSTANCE.addObserver(path, folderListener);
    }

    /**
     * Empty by default; subclasses react to files added to or removed from the watched folder.
     */
    protected void onObserverFileChanged(boolean isAdd, String path) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the single registration so the manager no longer calls this destroyed fragment.
        if (observedFolder != null) {
            FileObserverManager.INSTANCE.removeObserver(observedFolder, folderListener);
        }
    }
}
