/*
 * Lists apps in a grid for sending, fed either by a recorded path list or by AppManager, then
 * filtered by the search key when search mode is on. An AppObserver listener reloads the list
 * whenever an app is added or removed. Long clicks open a per-item menu whose actions read the
 * item at the clicked position. The bulk actions gather every selected item into SendManager, a
 * Bluetooth transfer or a share request. The adapter starts in edit mode and uses the fragment's
 * cache manager for icon loading.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.app;

import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.share.EmailSender;
import com.brivanix.kuaiya.ws.base.resource.ColorUtil;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.app.AppManager;
import com.brivanix.kuaiya.ws.component.app.AppObserver;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.ws.component.share.ShareRequest;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SendAppFragment extends SendMediaFragment<AppItem> {

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        // Registered through the proxy; the package name and added flag are ignored, and the whole
        // list reloads.
        getEventListenerProxy().register(AppObserver.getInstance(), new AppObserver.Listener() {
            @Override
            public void onAppChanged(String packageName, boolean isAdded) {
                refresh();
            }
        });
    }

    @Override
    protected String getTitle() {
        return getString(R.string.comm_app);
    }

    @Override
    protected boolean hasSortFunction() {
        return false;
    }

    @Override
    protected boolean useListView() {
        return false;
    }

    @Override
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
        // Uses the ViewHolder that SendAppAdapter.getView stored as the tag, and redraws only this
        // cell's cover and text color rather than the whole grid.
        SendAppAdapter.ViewHolder holder = (SendAppAdapter.ViewHolder) view.getTag();
        holder.updateSelectState(mAdapter.getItem(position));
    }

    @Override
    protected void longClickItemInEditMode(int position) {
        showMenuDialog(position);
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        // A new list is built on each call, and every position gets the same six actions.
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("open");
        actionList.add("send");
        actionList.add("blue_tooth_send");
        actionList.add("share");
        actionList.add("detail");
        actionList.add("uninstall");
        return actionList;
    }

    /**
     * Reads the adapter at call time, so the position must still point at the same item when the
     * menu action runs.
     */
    private AppItem getMenuApp(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    protected void menuOpen(int position) {
        AppInfo.openApp(getMenuApp(position).path);
        Analytics.onEvent("upload_look");
    }

    @Override
    protected void menuShare(int position) {
        EmailSender.sendFile(4, new File(getMenuApp(position).path));
        Analytics.onEvent("upload_single_share");
    }

    @Override
    protected void menuSend(int position) {
        // Nothing is added while a send is already running; otherwise this one app is added to
        // SendManager and the single-item effect plays at its position.
        if (!SendManager.isSending((BaseActivity) getActivity())) {
            SendManager.getInstance().addItem(getMenuApp(position));
            doSingleSendEffect(position);
        }
    }

    @Override
    protected void menuBluetoothSend(int position) {
        BluetoothSender.sendFile(getMenuApp(position).path);
        Analytics.onEvent("upload_bluetooth");
    }

    @Override
    protected void menuUninstall(int position) {
        // Uninstall works by package name, while the other menu actions use the item's file path.
        AppInfo.uninstall(getMenuApp(position).packageName);
        Analytics.onEvent("upload_single_delete");
    }

    @Override
    protected void menuDetail(int position) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_detail);
        builder.setMessage(getAppInfo(getMenuApp(position)));
        builder.setPositiveButton(R.string.comm_sure, null);
        builder.setCancelable(true);
        builder.show();
        Analytics.onEvent("upload_detail");
    }

    /**
     * Builds four labelled fields separated by blank lines, with the size formatted by
     * FileTypeUtils and no newline after the last field.
     */
    private static String getAppInfo(AppItem appItem) {
        StringBuilder builder = new StringBuilder();
        builder.append(ColorUtil.getString(R.string.detail_dialog_name)).append(appItem.name).append("\n\n");
        builder.append(ColorUtil.getString(R.string.detail_dialog_pkgname)).append(appItem.packageName).append("\n\n");
        builder.append(ColorUtil.getString(R.string.detail_dialog_version_name)).append(appItem.versionName).append("\n\n");
        builder.append(ColorUtil.getString(R.string.detail_dialog_size)).append(FileTypeUtils.formatSize(appItem.size));
        return builder.toString();
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        // Hides one entry of the bulk action bar for this page.
        mActionView.hideItemView(4);
    }

    @Override
    protected void actionSend() {
        // Same sending guard as menuSend; all selected apps are added before the effect plays and
        // sendEnd runs.
        if (!SendManager.isSending((BaseActivity) getActivity())) {
            SendManager.getInstance().addItems(mAdapter.getSelectItems());
            doMultiSendEffect();
            sendEnd();
        }
    }

    @Override
    protected void actionBluetoothSend() {
        // The end step runs straight after the files are handed over, without waiting for the
        // transfer.
        BluetoothSender.sendFiles(getSelectFileList());
        bluetoothSendEnd();
    }

    @Override
    protected void actionShare() {
        ShareRequest shareRequest = new ShareRequest();
        shareRequest.type = 4;
        shareRequest.files = getSelectFileList();
        // Only the success callback calls shareEnd; on failure no end step runs.
        getShareFileManager().share(shareRequest, new ShareFileManager.ShareListener() {
            @Override
            public void onShareSuccess() {
                shareEnd();
            }

            @Override
            public void onShareFailed(String error) {

            }
        });
    }

    /**
     * One File per selected app path, in the order getSelectItems returns them.
     */
    private ArrayList<File> getSelectFileList() {
        ArrayList<File> fileArrayList = new ArrayList<>();
        for (AppItem appItem : mAdapter.getSelectItems()) {
            fileArrayList.add(new File(appItem.path));
        }
        return fileArrayList;
    }

    @Override
    protected void initEmptyView() {
        initEmptyView(R.drawable.vc_file_app,
                String.format(getString(R.string.comm_no_item), getString(R.string.comm_app)),
                String.format(getString(R.string.send_empty_desc), getString(R.string.comm_app)));
    }

    @Override
    protected BaseMultiSelectAdapter<AppItem> createAdapter() {
        SendAppAdapter adapter = new SendAppAdapter(getActivity());
        adapter.setCacheManager(getCacheManager());
        // Because edit mode is on from the start, updateSelectState shows selection covers from
        // the first bind.
        adapter.setIsEditMode(true);
        return adapter;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        // The send effect animates the icon view, the same id that SendAppAdapter sizes in
        // getView.
        return R.id.imageview;
    }

    @Override
    protected ArrayList<AppItem> getDataList() {
        ArrayList<AppItem> appItemArrayList = new ArrayList<>();
        // With a recorded list, only paths that AppInfo.isValid accepts become items; the try
        // surrounds the whole loop, so an exception ends it and keeps only the items built before
        // it.
        if (mHasRecordMediaList) {
            try {
                for (String path : mRecordMediaList) {
                    if (AppInfo.isValid(path)) {
                        appItemArrayList.add(AppItem.create(AppInfo.fromPath(path)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a recorded list, every app comes from AppManager.
            appItemArrayList = AppManager.getInstance().getApps(true, true);
        }

        if (isOnSearchMode()) {
            // Matching is a case-insensitive substring test on the name only, using the default
            // locale: key "edit" keeps "Photo Editor" and drops "Camera", and an empty key keeps
            // every item since every string contains "".
            String key = mSearchView.getSearchKey().toLowerCase(Locale.getDefault());
            ArrayList<AppItem> filterList = new ArrayList<>();
            for (AppItem item : appItemArrayList) {
                if (item.name.toLowerCase(Locale.getDefault()).contains(key)) {
                    filterList.add(item);
                }
            }
            return filterList;
        }
        return appItemArrayList;
    }

    @Override
    protected CacheManager<AppItem> createCacheManager() {
        return CacheManagerFactory.create();
    }

}
