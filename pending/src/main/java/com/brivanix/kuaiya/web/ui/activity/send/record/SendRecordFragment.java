/*
 * Shows the send records from SendManager as a multi-select list with a title bar, a text footer,
 * an empty view, a bottom action bar for sending and deleting, and a per-item menu. Tapping a
 * record dispatches by its type and category to an app launch, an image preview, an external
 * opener, or SendMediaActivity screens. Sends and deletions change the adapter on the UI thread
 * first, then call SendManager on a BackgroundExecutor thread. The field mPreviewItem is shared
 * state: menuOpen sets it before previewImage, and later getPreviewList and the preview send
 * listener read it. A boolean intent extra can request that unsent records be preselected once,
 * after the first list load.
 */
package com.brivanix.kuaiya.web.ui.activity.send.record;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.photo.ListPhotoFragment;
import com.brivanix.kuaiya.web.component.baseui.preview.PreviewFragment;
import com.brivanix.kuaiya.web.ui.activity.send.listener.MenuClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendEffectHelper;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.activity.send.record.preview.SendRecordPreviewFragment;
import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.intent.EmailSender;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter;
import com.brivanix.kuaiya.ws.component.webshare_sdk.core.event.ShareEventHub;
import com.brivanix.kuaiya.ws.component.webshare_sdk.model.record.SendItem;
import com.brivanix.kuaiya.ws.component.zip.callback.ZipExtractCallback;

import java.io.File;
import java.util.ArrayList;

public class SendRecordFragment extends ListPhotoFragment<SendItem> {
    private SendItem mPreviewItem;
    private boolean mSelectUnSend;

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        // Each refresh event from the share event hub reloads the list through refresh(), so
        // records added elsewhere appear without leaving the screen.
        getEventListenerProxy().a(ShareEventHub.a(), new ShareEventHub.RefreshEventListener() {
            @Override
            public void a() {
                refresh();
            }
        });
    }

    @Override
    public void onResume() {
        // The flag is raised before super.onResume so that it is already set when the base class's
        // resume logic runs.
        mNeedRefresh = true;
        super.onResume();
    }

    @Override
    public void parseIntent() {
        // Read once here; refreshEnd consumes it and clears it, so the preselection happens only
        // after the first load.
        mSelectUnSend = getActivity().getIntent().getBooleanExtra("intent_data_select_unsend", false);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftButtonText(R.string.comm_back);
        mTitleView.showLeftIcon(false);
        mTitleView.setTitle(R.string.sendrecord_title);
    }

    @Override
    protected void refreshTitleView() {
        String selectNum = getResources().getString(R.string.comm_select_num);
        // The subtitle is the comm_select_num template filled with the current selected count.
        mTitleView.setSubTitle(String.format(selectNum, getAdapter().getSelectNum()));
        if (getAdapter().isEmpty()) {
            // With an empty list, the subtitle is hidden unless a search view is in use and search
            // mode is active, in which case its visibility is left unchanged.
            if (!useSearchView() || !isOnSearchMode()) {
                mTitleView.showSubTitle(false);
            }
            mTitleView.showRightSelectImageView(false);
        } else {
            mTitleView.showSubTitle(true);
            mTitleView.showRightSelectImageView(true);
            mTitleView.selectRightSelectImageView(getAdapter().hasSelectedAll());
        }
        mTitleView.tuningTitle();
    }

    @Override
    public void onRight() {
        // A full selection is cleared, and none or a partial selection becomes all. The title and
        // action bar are then redrawn, because the select-all icon and the bar's visibility both
        // depend on the count.
        if (getAdapter().hasSelectedAll()) {
            getAdapter().disSelectAll();
        } else {
            getAdapter().selectAll();
        }
        refreshTitleView();
        refreshActionView();
    }

    @Override
    public boolean useTextFooter() {
        return true;
    }

    @Override
    public String getFooterText() {
        return FooterTextFormatter.a(16, getAdapter().getCount());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SendItem uploadItem = getMenuSendItem(position);
        // Folder and multi-item records skip the base click handling and go straight to menuOpen;
        // plain file records go to the base class.
        if (isFolderOrMultiSendItem(uploadItem)) {
            menuOpen(position);
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }

    /**
     * In edit mode a tap is handed to the row holder found in the view's tag, together with the
     * item at that position.
     */
    @Override
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
        ((SendRecordAdapter.BaseHolder) view.getTag()).isItemSelected(mAdapter.getItem(position));
    }

    @Override
    protected void longClickItemInEditMode(int position) {
        SendItem uploadItem = mAdapter.getItem(position);
        // Only folder and multi-item records get the menu on long press; a plain file record does
        // nothing here.
        if (isFolderOrMultiSendItem(uploadItem)) {
            showMenuDialog(position);
        }
    }

    // type 0 is a single file record, category 5 an app record
    private boolean isFolderOrMultiSendItem(SendItem uploadItem) {
        // A type 0 record counts only when its path is an existing directory and its category is
        // not 5. A nonexistent path makes isDirectory false, so it counts as a plain file. Types
        // 1, 2 and 3 always count.
        return (uploadItem.type == 0 && uploadItem.category != 5 && new File(uploadItem.path).isDirectory())
                || uploadItem.type != 0;
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        ArrayList<String> actionIdList = new ArrayList<String>();
        // The menu always has three actions in this order. The first is "unzip" instead of "open"
        // when canUnzip holds, so an unzippable record offers no plain open from this menu.
        actionIdList.add(canUnzip(position) ? "unzip" : "open");
        actionIdList.add("send");
        actionIdList.add("delete_record");
        return actionIdList;
    }

    private boolean canUnzip(int position) {
        SendItem uploadItem = getMenuSendItem(position);
        // Only type 0 records can qualify, and only when FileTypeUtils.f accepts the file at the
        // path.
        return uploadItem.type == 0
                && FileTypeUtils.f(new File(uploadItem.path));
    }

    private SendItem getMenuSendItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    protected void menuOpen(int position) {
        // Dispatch order: type 0 with category 5 is an app record; other type 0 records go by what
        // is at the path; types 2 and 3 open image detail; type 1 opens image detail for category
        // 1 and the multi-media screen otherwise. Any other type opens nothing, but the analytics
        // event below is still logged.
        SendItem uploadItem = getMenuSendItem(position);
        if (uploadItem.type == 0) {
            if (uploadItem.category == 5) {
                // When AppInfo.e fails for the path, the app is not launched and the not-installed
                // toast is shown.
                if (AppInfo.e(uploadItem.path)) {
                    AppInfo.g(uploadItem.path);
                } else {
                    ToastHelper.a(R.string.sendrecord_app_not_install);
                }
            } else {
                File file = new File(uploadItem.path);
                if (file.exists()) {
                    if (FileTypeUtils.i(file)) {
                        //点击显示大图
                        mPreviewItem = uploadItem;
                        mNeedRefreshPreview = true;
                        previewImage(0);
                    } else if (file.isDirectory()) {
                        gotoFolder(uploadItem);
                    } else {
                        //其他类型，调用应用打开
                        EmailSender.a(uploadItem.path);
                    }
                } else {
                    ToastHelper.a(R.string.comm_file_not_exits);
                }
            }
        } else if (uploadItem.type == 2 || uploadItem.type == 3) {
            gotoImageDetail(uploadItem);
        } else if (uploadItem.type == 1) {
            if (uploadItem.category == 1) {
                gotoImageDetail(uploadItem);
            } else {
                gotoMultiMedia(uploadItem);
            }
        }
        Analytics.a("uploadrecord_look");
    }

    private void gotoImageDetail(SendItem uploadItem) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // Image detail always passes 1 as the send position, while gotoFolder and gotoMultiMedia
        // pass the record's own category.
        intent.putExtra("intent_data_send_pos", 1);
        intent.putStringArrayListExtra("intent_data_record_media_list", uploadItem.getMediaList());
        intent.putExtra("intent_data_image_record_title", uploadItem.getTitle());
        startActivity(intent, 0x0B);
    }

    private void gotoFolder(SendItem uploadItem) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", uploadItem.category);
        intent.putExtra("intent_data_record_folder_path", uploadItem.path);
        startActivity(intent, 0x0B);
    }

    private void gotoMultiMedia(SendItem uploadItem) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", uploadItem.category);
        intent.putStringArrayListExtra("intent_data_record_media_list", uploadItem.getMediaList());
        startActivity(intent, 0x0B);
    }

    @Override
    protected void menuUnzip(int position) {
        final SendItem uploadItem = getMenuSendItem(position);
        File file = new File(uploadItem.path);
        // Extraction uses a value from SettingsManager. In the callback, result code 2 opens
        // nothing; code 0 opens the zip view with intent_data_goto_unzip true, and any other code
        // opens it with false.
        getZipFileManager().a(getActivity(), file, SettingsManager.a().z(), new ZipExtractCallback() {

            @Override
            public void a(int resultCode, String data) {
                if (resultCode != 2) {
                    gotoZip(uploadItem, resultCode == 0);
                }
            }
        });
    }

    private void gotoZip(SendItem uploadItem, boolean goAfterUnzip) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // The zip view uses the fixed position 7 and a one-entry media list holding the archive
        // path.
        intent.putExtra("intent_data_send_pos", 7);
        ArrayList<String> list = new ArrayList<String>(1);
        list.add(uploadItem.path);
        intent.putStringArrayListExtra("intent_data_record_media_list", list);
        intent.putExtra("intent_data_goto_unzip", goAfterUnzip);
        startActivity(intent, 0x0B);
    }

    @Override
    protected void menuSend(int position) {
        // When SendManager.a returns true for this activity, the send is abandoned. The action bar
        // and the preview listener use the same guard.
        if (SendManager.a((BaseActivity) getActivity())) {
            return;
        }
        // Menu sends pass the real list position with animation on. Action bar sends pass -1 with
        // animation off, which also makes sendEnd clear the selection.
        sendUploadItem(getMenuSendItem(position), true, position);
    }

    @Override
    protected void menuDeleteRecord(int position) {
        deleteRecord(getMenuSendItem(position), true);
    }

    @Override
    protected boolean useActionView() {
        return true;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        // Two action items are added in this order and drive actionSend and actionDeleteRecord.
        mActionView.addItemView(1, 0);
        mActionView.addItemView(2, 7);
    }

    @Override
    protected void refreshActionView() {
        super.refreshActionView();
        // The action bar is shown only when the list is non-empty and at least one item is
        // selected. List padding switches with it so rows are not covered.
        if (mAdapter.isEmpty()) {
            mActionView.hide();
            setAbsListViewPaddingInNormal();
        } else if (mAdapter.getSelectNum() > 0) {
            mActionView.show();
            setAbsListViewPaddingInEdit();
        } else {
            mActionView.hide();
            setAbsListViewPaddingInNormal();
        }
    }

    @Override
    protected void actionSend() {
        if (SendManager.a((BaseActivity) getActivity())) {
            return;
        }
        // A single selection goes through the one-item overload, which checks the file or app
        // first. Two or more go straight to the list overload without that check.
        if (mAdapter.getSelectNum() == 1) {
            sendUploadItem(mAdapter.getSelectItems().get(0), false, -1);
        } else {
            sendUploadItem(mAdapter.getSelectItems(), false, -1);
        }
    }

    private void sendUploadItem(SendItem sendItem, boolean needAnimation, int pos) {
        // App records (category 5) are checked with AppInfo.e and type 0 records with File.exists;
        // other records pass unchecked. A failed check shows a toast and ends without sending.
        boolean fileNotExits = false;
        if (sendItem.category == 5) {
            if (!AppInfo.e(sendItem.path)) {
                fileNotExits = true;
                ToastHelper.a(R.string.sendrecord_app_not_install);
            }
        } else if (sendItem.type == 0 && !new File(sendItem.path).exists()) {
            fileNotExits = true;
            ToastHelper.a(R.string.comm_file_not_exits);
        }
        if (fileNotExits) {
            sendEnd(needAnimation);
        } else {
            ArrayList<SendItem> sendItems = new ArrayList<SendItem>(1);
            sendItems.add(sendItem);
            sendUploadItem(sendItems, needAnimation, pos);
        }
    }

    private void sendEnd(boolean needAnimation) {
        // Only non-animated sends, those from the action bar, clear the selection; menu sends
        // leave it untouched.
        if (!needAnimation) {
            mAdapter.disSelectAll();
            refreshTitleView();
            refreshActionView();
        }
    }

    private void sendUploadItem(ArrayList<SendItem> sendItems, boolean needAnimation, int pos) {
        // Copied so the background task works on its own list whatever later happens to the one
        // passed in.
        final ArrayList<SendItem> items = new ArrayList<SendItem>(sendItems);
        // The send effect is started on the UI thread before the background send.
        // SendEffectHelper.a receives pos, which is -1 for action bar sends.
        SendEffectHelper.a(getActivity(), getAbsListView(), SendEffectHelper.a(mAdapter, pos), R.id.imageview_icon);
        sendEnd(needAnimation);
        BackgroundExecutor.a().b(new Runnable() {
            @Override
            public void run() {
                SendManager.a().c(items);
            }
        });
    }

    @Override
    protected void actionDeleteRecord() {
        deleteRecord(mAdapter.getSelectItems(), false);
    }

    private void deleteRecord(SendItem sendItem, boolean immediate) {
        final ArrayList<SendItem> sendItems = new ArrayList<SendItem>(1);
        sendItems.add(sendItem);
        deleteRecord(sendItems, immediate);
    }

    /**
     * Nothing is deleted until the sure button is pressed; cancel has no listener and only closes
     * the dialog.
     */
    private void deleteRecord(final ArrayList<SendItem> sendItems, final boolean immediate) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.a(R.string.comm_delete);
        builder.b(getString(R.string.sendrecord_sure_to_delete_record));
        builder.a(R.string.comm_cancel, null);
        builder.c(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.comm_deleting, true);
                final ArrayList<SendItem> sendItems1 = new ArrayList<SendItem>(sendItems);
                // A single menu deletion removes just that record from the adapter. Otherwise the
                // adapter's current selection is removed, which is the same set actionDeleteRecord
                // passed in. The list updates at once, before the background removal.
                if (!immediate) {
                    mAdapter.deleteSelectItems();
                } else {
                    mAdapter.deleteData(sendItems1.get(0));
                }
                refreshTitleView();
                refreshActionView();
                BackgroundExecutor.a().b(new Runnable() {
                    @Override
                    public void run() {
                        // Off the UI thread, records are removed from SendManager, then each one's
                        // cache entry is cleared, and finally the progress dialog shown above is
                        // hidden.
                        SendManager.a().d(sendItems1);
                        for (SendItem sendItem: sendItems1) {
                            getCacheManager().l(sendItem);
                        }
                        hideProgressDialog();
                    }
                });
                Analytics.a(immediate ? "uploadrecord_single_delete" : "uploadrecord_delete");
            }
        });
        builder.a(true);
        builder.c();
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(IconUtils.a(R.drawable.vc_comm_send, R.color.emptyview_icon_color), getEmptyIconWidth(), getEmptyIconHeight());
        mEmptyView.setTitle(R.string.sendrecord_empty_title);
        mEmptyView.setDesc(R.string.sendrecord_empty_desc);
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    @Override
    protected BaseMultiSelectAdapter<SendItem> createAdapter() {
        SendRecordAdapter adapter = new SendRecordAdapter(getActivity());
        // The adapter is always in edit mode. Check clicks refresh the title and action bar, and
        // its menu button opens the same dialog as a long press.
        adapter.setIsEditMode(true);
        adapter.setCacheManager(getCacheManager());
        adapter.setOnSelectListener(new OnCheckClickListener() {
            @Override
            public void a() {
                refreshTitleView();
                refreshActionView();
            }
        });
        adapter.setOnMenuClickListener(new MenuClickListener() {
            @Override
            public void a(int position) {
                showMenuDialog(position);
            }
        });
        return adapter;
    }

    @Override
    protected int getUpdateThrottle() {
        return 500;
    }

    @Override
    protected ArrayList<SendItem> getDataList() {
        return SendManager.a().e();
    }

    @Override
    protected void refreshEnd(boolean notify) {
        super.refreshEnd(notify);
        // The unsent preselection runs only on a refresh ending with notify false while the flag
        // is set. Clearing it keeps later refreshes from overriding the user's selection.
        if (!notify) {
            if (mSelectUnSend) {
                ((SendRecordAdapter)mAdapter).selectUnsend();
                mSelectUnSend = false;
                refreshTitleView();
                refreshActionView();
            }
        }
    }

    @Override
    protected CacheManager<SendItem> createCacheManager() {
        return CacheManagerFactory.i();
    }

    @Override
    protected boolean isPreviewSelect() {
        return false;
    }

    @Override
    protected PreviewFragment createPreviewFragment() {
        SendRecordPreviewFragment previewFragment = new SendRecordPreviewFragment();
        previewFragment.setPreviewSendListener(new SendRecordPreviewFragment.PreviewSendListener() {
            @Override
            public void onImageSelected(final File file) {
                // Same guard as menu and action bar sends. The background task sends the stored
                // record when one exists and otherwise sends the bare file through a(file, 1).
                if (SendManager.a((BaseActivity) getActivity())) {
                    return;
                }
                BackgroundExecutor.a().b(new Runnable() {
                    @Override
                    public void run() {
                        if (mPreviewItem != null) {
                            SendManager.a().a(mPreviewItem);
                        } else {
                            SendManager.a().a(file, 1);
                        }
                    }
                });
            }
        });
        return previewFragment;
    }

    @Override
    protected boolean refreshPreviewAfterRefreshList() {
        return false;
    }

    @Override
    protected void hidePreviewFragment() {
        // When the preview holds images, the base hide runs 500 ms later on mRefreshHandler;
        // otherwise it runs at once. SendRecordFragment.super calls the base method rather than
        // this override, so there is no recursion.
        if (mPreviewFragment.hasImages()) {
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SendRecordFragment.super.hidePreviewFragment();
                }
            }, 500);
        } else {
            super.hidePreviewFragment();
        }
    }

    @Override
    public int getTitleLeftId() {
        return R.string.sendrecord_title;
    }

    @Override
    public ArrayList<File> getPreviewList() {
        // Always exactly one file, built from mPreviewItem, so this relies on menuOpen having set
        // it before previewImage.
        ArrayList<File> list = new ArrayList<File>(1);
        list.add(new File(mPreviewItem.path));
        return list;
    }
}
