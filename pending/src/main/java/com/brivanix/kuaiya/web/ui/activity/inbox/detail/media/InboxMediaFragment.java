/*
 * Shows one inbox category's received files as a searchable, sortable list, and decides what
 * tapping, long-pressing or the item menu does with each file. A sort choice in the search view's
 * popup sets mSortType and calls refresh(), which reads getDataList: it sorts through
 * getSortFileList first, then filters by the lowercased search key. A normal tap routes by file
 * kind: apk files go to menuInstall, archives to menuUnzip, and other non-folder files to
 * menuOpen. Images open in the preview through a background task that finds their index.
 * mInboxPos, shared with the base class, picks the footer type, whether the apk-state sort is
 * offered, and whether a finished unzip opens the unzipped-files screen.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.inbox.detail.InboxDetailActivity;
import com.brivanix.kuaiya.web.ui.activity.inbox.detail.base.InboxBaseFragment;
import com.brivanix.kuaiya.ws.base.app.ApkComparator;
import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.fragment.FragmentStateUtil;
import com.brivanix.kuaiya.ws.base.intent.EmailSender;
import com.brivanix.kuaiya.ws.base.res.ColorUtil;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.FileListUtils;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.analytics.FileTypeLabel;
import com.brivanix.kuaiya.ws.component.zip.callback.ZipExtractCallback;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupWindowItem;
import com.brivanix.kuaiya.ws.component.popupwindow.PopupWindowItemListener;
import com.brivanix.kuaiya.ws.component.view.searchview.DmSearchView;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.search.FileSearchMatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class InboxMediaFragment extends InboxBaseFragment {
    @Override
    protected boolean useSearchView() {
        return true;
    }

    @Override
    protected void initSearchView() {
        super.initSearchView();
        mSearchView.showRightImageButton(true);
        mSearchView.setRightImageButton(DmSearchView.getSortDrawable());
        mSearchView.initPopupWindow(R.string.comm_sort_order, getSortItemList(), 1, new PopupWindowItemListener() {
            @Override
            public void onItemSelected(int i) {
                // Picking the sort already in force returns early, so it causes no refresh and no
                // analytics event. Any other pick stores its popup index in mSortType and falls
                // through to the reload below.
                if (i == 0) {
                    if (mSortType == 0) {
                        return;
                    }
                    mSortType = 0;
                    Analytics.logEvent("inboxdetail_sortname");
                } else if (i == 1) {
                    if (mSortType == 1) {
                        return;
                    }
                    mSortType = 1;
                    Analytics.logEvent("inboxdetail_sorttime");
                } else if (i == 2) {
                    if (mSortType == 2) {
                        return;
                    }
                    mSortType = 2;
                    Analytics.logEvent("inboxdetail_sortsize");
                } else if (i == 3) {
                    if (mSortType == 3) {
                        return;
                    }
                    mSortType = 3;
                    // Only the apk-state sort shows a progress dialog; getSortFileList hides it
                    // once that sort has run.
                    showProgressDialog(R.string.sendapk_sorting, true);
                    Analytics.logEvent("inboxdetail_sortsize");
                }

                refresh();
                // Raised after every accepted sort change and never on a repeated pick, since
                // those returned above.
                mNeedRefreshPreview = true;
            }
        });
    }

    /**
     * Name and time are always offered. Size is added only outside the unzip position, and apk
     * state only for inbox position 6, so the list holds two to four items.
     */
    protected ArrayList<PopupWindowItem> getSortItemList() {
        ArrayList<PopupWindowItem> itemList = new ArrayList<PopupWindowItem>();
        itemList.add(new PopupWindowItem(R.drawable.vc_sort_by_name, R.color.dmlistpopupwindow_icon_color, R.string.comm_file_name));
        itemList.add(new PopupWindowItem(R.drawable.vc_sort_by_time, R.color.dmlistpopupwindow_icon_color, R.string.comm_sort_by_time));

        if (!mIsUnzipPos) {
            itemList.add(new PopupWindowItem(R.drawable.vc_sort_by_size, R.color.dmlistpopupwindow_icon_color, R.string.comm_sort_by_size));
        }

        if (mInboxPos == 6) {
            itemList.add(new PopupWindowItem(R.drawable.vc_comm_apk, R.color.dmlistpopupwindow_icon_color, R.string.sendapk_sort_apk_state));
        }

        return itemList;
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        Analytics.logEvent("inboxdetail_search");
    }


    @Override
    public boolean useTextFooter() {
        return true;
    }

    @Override
    public String getFooterText() {
        // Combines the category's footer type with the adapter's current row count.
        return FooterTextFormatter.format(getListFooterType(), mAdapter.getCount());
    }

    /**
     * Maps the inbox position to a footer type. For example, position 4 gives 6 and position 6
     * gives 5, while 0, 1 or any unlisted position keeps the default 1.
     */
    protected int getListFooterType() {
        int type = 1;
        switch (mInboxPos) {
            case 2:
                type = 3;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 6;
                break;
            case 5:
                type = 7;
                break;
            case 6:
                type = 5;
                break;
            default:
        }

        return type;
    }

    @Override
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row holder is read from the view's tag. A failed cast or a missing tag is caught
            // and printed, and the click then does nothing.
            InboxMediaAdapter.ItemHolder itemHolder = (InboxMediaAdapter.ItemHolder) view.getTag();
            itemHolder.isFileSelected(mAdapter.getItem(position));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void clickItemInNormalMode(int position) {
        File file = getMenuFile(position);
        if (FileTypeUtils.isApkFile(file)) {
            menuInstall(position);
        } else if (FileTypeUtils.isZipFile(file)) {
            menuUnzip(position);
        } else if (!file.isDirectory()) {
            menuOpen(position);
        }
        Analytics.logEvent("inboxdetail_view");
        Analytics.logEventWithValue("inboxdetail_view_type", FileTypeLabel.getLabel(file));
    }

    @Override
    protected void longClickItemInNormalMode(int position) {
        // In normal mode a long press opens the menu only for folders; on a file it does nothing.
        if (mAdapter.getItem(position).isDirectory()) {
            showMenuDialog(position);
        }
    }

    @Override
    protected void longClickItemInEditMode(int position) {
        // In edit mode every long press opens the menu, whatever the item is.
        showMenuDialog(position);
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        ArrayList<String> actionList = new ArrayList<String>();

        // At most one of install, unzip or open leads the list, chosen by file kind. Folders and a
        // null file get none of these, and the six common actions always follow in this fixed
        // order.
        File file = getMenuFile(position);
        if (file != null) {
            if (FileTypeUtils.isApkFile(file)) {
                actionList.add("install");
            } else if (FileTypeUtils.isZipFile(file)) {
                actionList.add("unzip");
            } else if (!file.isDirectory()) {
                actionList.add("open");
            }
        }

        actionList.add("send");
        actionList.add("blue_tooth_send");
        actionList.add("share");
        actionList.add("rename");
        actionList.add("detail");
        actionList.add("delete");

        return actionList;
    }

    @Override
    protected void menuInstall(int position) {
        final File file = getMenuFile(position);
        // If the apk's package is already installed, the version codes decide. For example, an apk
        // at 12 over an installed 11 installs at once, while 11 or lower against 11 shows a dialog
        // to reinstall, open the app or cancel. An apk that is not installed skips all this and
        // installs directly.
        if (AppInfo.isApkInstalled(file)) {
            String packageName = AppInfo.getApkPackageName(file);
            long installedVersion = AppInfo.getInstalledVersionCode(packageName);
            long apkVersion = AppInfo.getApkVersionCode(file);

            // Newer apk installs right away; otherwise ask the user
            if (apkVersion > installedVersion) {
                AppInfo.installApk(file);
            } else {
                String appName = AppInfo.getAppName(packageName);
                String apkName = AppInfo.getApkName(file);
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
                builder.setTitle(R.string.comm_tip);
                // The message template takes the installed app's name first and the apk's name
                // second.
                builder.setMessage(String.format(ColorUtil.getString(R.string.inbox_install_apk), appName, apkName));
                builder.setNegativeButton(R.string.comm_cancel, null);
                builder.setPositiveButton(R.string.inbox_install_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInfo.installApk(file);
                    }
                });
                builder.setNeutralButton(R.string.comm_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInfo.openApp(file);
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }
        } else {
            AppInfo.installApk(file);
        }
    }

    @Override
    protected void menuUnzip(int position) {
        File file = getMenuFile(position);
        // Only a result of 0 counts as success and moves on to onUnzipSuccess; any other result
        // does nothing here.
        getZipFileManager().unzip(getActivity(), file, getUnzipDestFolderPath(), new ZipExtractCallback() {
            @Override
            public void onResult(int result, String path) {
                if (result == 0) {
                    onUnzipSuccess();
                }
            }
        });
    }

    @Override
    protected void menuOpen(int position) {
        File file = getMenuFile(position);
        // File type 1 opens in the in-app image preview, and every other type goes to
        // EmailSender.openFile.
        if (FileTypeUtils.getFileType(file) == 1) {
            previewImageFile(file);
        } else {
            EmailSender.openFile(file);
        }
        Analytics.logEvent("inboxdetail_menu_open");
    }

    // Finds the image's index in the preview list off the main thread
    private static class PreviewImageTask extends WeakFragmentTask {
        private File previewFile;

        private PreviewImageTask(InboxMediaFragment fragment, File previewFile) {
            super(fragment);
            this.previewFile = previewFile;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return computePreviewIndex((Void[]) params);
        }

        /**
         * Returns 0 once the fragment is no longer usable. Otherwise it returns the file's index
         * in the preview list, which is -1 when the file is absent.
         */
        protected Integer computePreviewIndex(Void... params) {
            InboxMediaFragment fragment = (InboxMediaFragment) getFragment();
            if (FragmentStateUtil.isInvalid(fragment)) {
                return 0;
            } else {
                return fragment.getPreviewList().indexOf(previewFile);
            }
        }

        @Override
        protected void onTaskResult(Object o) {
            // Called with the index computed in the background, which goes unchanged to
            // previewImage.
            showPreview((Integer) o);
        }

        protected void showPreview(Integer position) {
            ((InboxMediaFragment) getFragment()).previewImage(position);
        }

    }

    private void previewImageFile(File file) {
        try {
            // The task runs on the shared background executor. Any error while starting it is
            // printed, and the image simply does not open.
            new PreviewImageTask(this, file).executeOnExecutor(BackgroundExecutor.getInstance().getExecutor(), new Void[0]);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean useActionView() {
        return true;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        mActionView.addItemView(1, 0);
        mActionView.addItemView(2, 1);
        mActionView.addItemView(3, 2);
        mActionView.addItemView(4, 6);
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        // A tap on a row's own menu control in the adapter opens the same menu dialog as a long
        // press. mInboxPos is passed on to the adapter.
        InboxMediaAdapter adapter = new InboxMediaAdapter(getActivity(), new InboxMediaAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showMenuDialog(position);
            }
        }, mInboxPos);
        adapter.setCacheManager(getCacheManager());
        return adapter;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview_icon;
    }

    protected String getUnzipDestFolderPath() {
        return SettingsManager.getInstance().getUnzipFolderPath();
    }

    protected void onUnzipSuccess() {
        // Only inbox position 0 reacts to a finished unzip. It opens a new detail screen at
        // position 5 with the goto-unzip flag set, passing 11 to startActivity; other positions
        // stay where they are.
        if (mInboxPos == 0) {
            Intent intent = new Intent(getActivity(), InboxDetailActivity.class);
            intent.putExtra("intent_data_inbox_pos", 5);
            intent.putExtra("intent_data_goto_unzip", true);
            startActivity(intent, 11);
        }
    }

    @Override
    protected ArrayList<File> getDataList() {
        // Sorting always runs before filtering, so search results keep the chosen order. An empty
        // key returns the whole sorted list, and matching uses the key lowercased in the default
        // locale.
        if (isOnSearchMode()) {
            ArrayList<File> normalDataList = getSortFileList();
            String key = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
            ArrayList<File> selectedList = new ArrayList<File>();

            if (!key.isEmpty()) {
                for (File file : normalDataList) {
                    if (FileSearchMatcher.matches(file, key)) {
                        selectedList.add(file);
                    }
                }

                return selectedList;
            } else {
                return normalDataList;
            }
        } else {
            return getSortFileList();
        }
    }

    private ArrayList<File> getSortFileList() {
        // For the apk tab with sort type 3, the list from FileListUtils.copyFileList is ordered by
        // ApkComparator, and the progress dialog opened when that sort was picked is closed. Every
        // other case returns the base class's list as it is.
        ArrayList<File> dataList = super.getDataList();
        // Apk tab sorted by install state
        if (mInboxPos == 6 && mSortType == 3) {
            ArrayList<File> apkList = FileListUtils.copyFileList(dataList);
            Collections.sort(apkList, new ApkComparator());

            hideProgressDialog();
            return new ArrayList<File>(apkList);
        } else {
            return dataList;
        }
    }

    @Override
    protected boolean needFilterImage() {
        return true;
    }
}
